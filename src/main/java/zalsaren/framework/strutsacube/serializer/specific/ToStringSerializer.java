/*
 * Serializes any object as one element called by the given name whose text is the object's
 * toString result.
 */
package zalsaren.framework.strutsacube.serializer.specific;

import zalsaren.framework.strutsacube.serializer.Serializer;
import zalsaren.framework.strutsacube.serializer.SerializerException;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Serializes an object using its toString() method
 *
 *
 */
public class ToStringSerializer extends Serializer {

    /**
     * @see zalsaren.framework.strutsacube.serializer.Serializer#serialize(java.lang.String, java.lang.Object, org.jdom.Namespace)
     */
    public Element serialize(String name, Object object, Namespace namespace) throws SerializerException {
        Element element = new Element(name, namespace);
        // A null object throws NullPointerException here, since toString is called on it directly.
        element.setText(object.toString());
        return element;
    }
}
