/*
 * Serializes a Collection by handing its iterator to an internal IteratorSerializer, so the output
 * is the same as serializing that iterator directly. Both serializers are built on the same
 * factory, and setFactory keeps them sharing it.
 */
package zalsaren.framework.strutsacube.serializer.specific;

import zalsaren.framework.strutsacube.serializer.Serializer;
import zalsaren.framework.strutsacube.serializer.SerializerException;
import zalsaren.framework.strutsacube.serializer.SerializerFactory;

import java.util.Collection;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Serializes a collection
 * 
 *
 */
public class CollectionSerializer extends Serializer{
    
    private IteratorSerializer iteratorSerializer;
    
    public CollectionSerializer(SerializerFactory factory) {
        super(factory);
        iteratorSerializer = new IteratorSerializer(factory);
    }
    
	/**
	 * @see zalsaren.framework.strutsacube.serializer.Serializer#serialize(java.lang.String, java.lang.Object, org.jdom.Namespace)
	 */
	public Element serialize(String name, Object object, Namespace namespace) throws SerializerException {	    
	    return iteratorSerializer.serialize(name, ((Collection)object).iterator(), namespace);		
	}	
    
    /**
     * Passes the new factory on to the inner serializer as well; otherwise collection items would
     * still be serialized through the old factory.
     */
    public void setFactory(SerializerFactory factory) {
        super.setFactory(factory);
        iteratorSerializer.setFactory(factory);
    }
}
