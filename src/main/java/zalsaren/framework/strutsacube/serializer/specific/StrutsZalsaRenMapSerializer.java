/*
 * Serializes a StrutsZalsaRenMap flatly. Unlike MapSerializer, each entry becomes a direct child
 * of the element, serialized by the factory under the key's text as its name, with no separate key
 * and value children.
 */
package zalsaren.framework.strutsacube.serializer.specific;

import zalsaren.framework.strutsacube.serializer.Serializer;
import zalsaren.framework.strutsacube.serializer.SerializerException;
import zalsaren.framework.strutsacube.serializer.SerializerFactory;
import zalsaren.framework.strutsacube.vo.StrutsZalsaRenMap;

import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Serializes a StrutsZalsaRenMap map
 * 
 *
 */
public class StrutsZalsaRenMapSerializer extends Serializer{
    
	public StrutsZalsaRenMapSerializer(SerializerFactory factory) {
        super(factory);
    }

    /**
	 * @see zalsaren.framework.strutsacube.serializer.Serializer#serialize(java.lang.String, java.lang.Object, org.jdom.Namespace)
	 */
	public Element serialize(String name, Object object, Namespace namespace) throws SerializerException {				
		Element element = new Element(name, namespace);		
		StrutsZalsaRenMap map = (StrutsZalsaRenMap)object;
		Iterator entries = map.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry)entries.next();
			// The key's toString is passed as the child's name, so a null key throws
			// NullPointerException here; for a map holding total mapped to 5, the element gets one
			// child serialized under the name total.
			element.addContent(factory.serialize(entry.getKey().toString(), entry.getValue(), namespace));				
		}
		return element;		
	}
}
