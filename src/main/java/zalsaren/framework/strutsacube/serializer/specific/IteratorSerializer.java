/*
 * Serializes an Iterator into one element called by the given name, with one child per remaining
 * item produced by the shared factory; CollectionSerializer reuses it for collections.
 */
package zalsaren.framework.strutsacube.serializer.specific;

import zalsaren.framework.strutsacube.serializer.Serializer;
import zalsaren.framework.strutsacube.serializer.SerializerException;
import zalsaren.framework.strutsacube.serializer.SerializerFactory;

import java.util.Iterator;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Serializes an iterator
 * 
 *
 */
public class IteratorSerializer extends Serializer{    
    public IteratorSerializer(SerializerFactory factory) {
        super(factory);
    }
    
	/**
	 * @see zalsaren.framework.strutsacube.serializer.Serializer#serialize(java.lang.String, java.lang.Object, org.jdom.Namespace)
	 */
	public Element serialize(String name, Object object, Namespace namespace) throws SerializerException {				
		Element element = new Element(name, namespace);		
		Iterator list = (Iterator)object;
		// Consumes the iterator, which is exhausted afterwards; an iterator with nothing left
		// yields an empty element.
		while (list.hasNext()) {
			Object item = list.next();
			element.addContent(factory.serialize(item, namespace));
		}				
		return element;		
	}
}
