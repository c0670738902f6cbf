/*
 * Serializes a Map into an element called by the given name holding one entry element per mapping,
 * each with a key child and a value child. The three tag names come from the factory, and keys and
 * values are serialized through it.
 */
package zalsaren.framework.strutsacube.serializer.specific;

import zalsaren.framework.strutsacube.serializer.Serializer;
import zalsaren.framework.strutsacube.serializer.SerializerException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Serializes a map
 * 
 *
 */
public class MapSerializer extends Serializer{    
		
	/**
	 * @see zalsaren.framework.strutsacube.serializer.Serializer#serialize(java.lang.String, java.lang.Object, org.jdom.Namespace)
	 */
	public Element serialize(String name, Object object, Namespace namespace) throws SerializerException {				
		Element element = new Element(name, namespace);		
		Set entries = ((Map)object).entrySet();
		// Tag names are looked up once before the loop and reused for every entry; entries follow
		// the map's own iteration order.
		String entryTag = factory.tagNameForObject("Entry");
		String keyTag = factory.tagNameForAttribute("key");
		String valueTag = factory.tagNameForAttribute("value");
		for (Iterator it = entries.iterator(); it.hasNext();) {
		    Map.Entry entry = (Map.Entry)it.next();
		    Element entryElement = new Element(entryTag, namespace);
			entryElement.addContent(factory.serialize(keyTag, entry.getKey(), namespace));
			entryElement.addContent(factory.serialize(valueTag, entry.getValue(), namespace));
			element.addContent(entryElement);
		}				
		return element;		
	}
}
