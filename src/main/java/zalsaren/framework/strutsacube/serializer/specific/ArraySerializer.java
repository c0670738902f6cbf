/*
 * Turns an Object array into one JDOM element called by the given name, with one child per item
 * produced by the shared factory, in index order; an empty array yields an empty element.
 */
package zalsaren.framework.strutsacube.serializer.specific;

import zalsaren.framework.strutsacube.serializer.Serializer;
import zalsaren.framework.strutsacube.serializer.SerializerException;
import zalsaren.framework.strutsacube.serializer.SerializerFactory;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Serializes an array
 * 
 *
 */
public class ArraySerializer extends Serializer{
    
    public ArraySerializer(SerializerFactory factory) {
        super(factory);
    }

	/**
	 * @see zalsaren.framework.strutsacube.serializer.Serializer#serialize(java.lang.String, java.lang.Object, org.jdom.Namespace)
	 */
	public Element serialize(String name, Object object, Namespace namespace) throws SerializerException {				
		Element element = new Element(name, namespace);		
		// The cast requires an array of references, so a primitive array such as int[] fails here
		// with ClassCastException.
		Object[] array = (Object[])object;
		for (int i = 0; i < array.length; i++) {
			Object item = array[i];
			element.addContent(factory.serialize(item, namespace));
		}				
		return element;		
	}
}
