/*
 * Base for converters that turn an object into a JDOM element. The two-argument serialize asks the
 * factory for the tag name, built from the object's simple class name, and for the namespace. It
 * then hands both to the subclass's three-argument serialize, so subclasses only build the
 * element.
 */
package zalsaren.framework.strutsacube.serializer;

import org.jdom.Element;
import org.jdom.Namespace;

public abstract class Serializer 
{
	protected String type;
	protected SerializerFactory factory = null;

	public Serializer (SerializerFactory factory)
	{
		this.factory = factory;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Serializer ()
	{
	}
	
	public SerializerFactory getFactory() {
		return factory;
	}
	
	public void setFactory(SerializerFactory factory) {
		this.factory = factory;
	}
	
	public String getTagNameForObject (Object o)
	{
		return factory.tagNameForObject(o.getClass().getSimpleName());
	}
	
	public Namespace getNamespaceForObject (Namespace namespace)
	{
		return factory.namespaceForObject (namespace);
	}
	
	public abstract Element serialize(String tagname, Object o, Namespace namespace) throws SerializerException;

	public Element serialize (Object o, Namespace namespace) throws SerializerException
	{
		return serialize(getTagNameForObject(o), o, getNamespaceForObject(namespace));
	}
	
	

	
		  
}
