/*
 * Chooses and caches a Serializer for each concrete class and provides the naming hooks that the
 * serializers consult. serialize obtains a serializer through getSerializer, which returns a
 * registered custom one, or picks a built-in by kind, or falls back to a bean serializer built by
 * introspection. The choice is then cached in serializers. Subclasses override
 * tagNameForAttribute, tagNameForObject and namespaceForObject to change the XML naming without
 * touching the serializers.
 */
package zalsaren.framework.strutsacube.serializer;

import zalsaren.framework.strutsacube.serializer.specific.ArraySerializer;
import zalsaren.framework.strutsacube.serializer.specific.CollectionSerializer;
import zalsaren.framework.strutsacube.serializer.specific.IteratorSerializer;
import zalsaren.framework.strutsacube.serializer.specific.StrutsZalsaRenMapSerializer;
import zalsaren.framework.strutsacube.serializer.specific.ToStringSerializer;
import zalsaren.framework.strutsacube.vo.StrutsZalsaRenMap;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

public class SerializerFactory {

	protected Logger logger = Logger.getLogger(getClass());
	private String THIS_CLASS = "[" + getClass().getName() + "]";
	
	/**
	 * Keyed by the exact runtime class, so a serializer registered for a class is not used for its
	 * subclasses.
	 */
	protected Map<Class, Serializer> serializers; 
	
	public SerializerFactory ()
	{
		serializers = new HashMap<Class, Serializer>();
	}
	
	public void addObjectSerializer (Serializer serializer)
	{
		logger.info(THIS_CLASS + "adding a custom serializer for class " +  serializer.getType());
		
		// The type string must name a loadable class; if it does not, the error is logged and the
		// serializer is dropped instead of failing registration.
		try {
			Class<?> s = Class.forName (serializer.getType());
			serializers.put (s, serializer);
		} catch (ClassNotFoundException e) {
			logger.error(THIS_CLASS + "could not find class " + serializer.getType() + ", for which a custom serializer was defined");
		}
		
	}
	
	
	
	public BeanSerializer createGenericBeanSerializer (Class<?> clazz) throws IntrospectionException
	{
		logger.info(THIS_CLASS + "creating a serializer for class " +  clazz.getName());
		
		BeanSerializer result = new BeanSerializer();
		result.setFactory(this);
		result.setTagName (tagNameForObject(clazz.getSimpleName()));
				
		BeanInfo b = Introspector.getBeanInfo(clazz);
	    PropertyDescriptor[] pds = b.getPropertyDescriptors();
	    for (int j = 0; j < pds.length; j ++)
		{
	    	String propertyName = pds[j].getName();
	    	
	    	// Every bean exposes getClass as the property "class"; skipping it keeps the Class
	    	// object out of the XML.
	    	if (propertyName.equals("class"))
	    	{
	    		continue;
	    	}
	    	
	    	
	    	String tagname = tagNameForAttribute (propertyName);
				
			Method getter = pds[j].getReadMethod();
				
			// Write-only properties have no read method and produce no child element.
			if (getter != null)
			{
				result.addAttributeMapping(new AttributeMapping (tagname, getter));
			}
		}
		
		return result;
	}

	
	public Serializer getSerializer (Object o) throws SerializerException
	{
		Class<?> clazz = o.getClass();
		Serializer result = serializers.get(clazz);
		
		if (result != null)
		{
			return result;
		}
		
		// array classes have no package
		if (clazz.getPackage() != null && clazz.getPackage().getName().equals("java.lang"))
		{
			// java.lang types such as String or Integer are written as text. The checks run in
			// order, so a class that is both a Collection and an Iterator gets the collection
			// serializer.
			result = new ToStringSerializer ();
		}
		else if (clazz.isArray())
		{
			result = new ArraySerializer (this);
		}
		else if (o instanceof Collection)
		{
			result = new CollectionSerializer (this);
		}
		else if (o instanceof Iterator)
		{
			result = new IteratorSerializer (this);
		}
		else if (o instanceof StrutsZalsaRenMap)

		{
			result = new StrutsZalsaRenMapSerializer (this);
		}
		else
		{
			try {
				result = createGenericBeanSerializer(clazz);
			} catch (IntrospectionException e) {
				throw new SerializerException (e);
			}
		}
		
		// Caching means each class is inspected only once; a later addObjectSerializer for that
		// class replaces the cached entry.
		serializers.put (clazz, result);
		return result;
		
	}
	
	public Element serialize (String tag_name, Object o, Namespace namespace) throws SerializerException
	{
		logger.debug(THIS_CLASS + "serializing " + o + " as " + tag_name);

		if (o != null)
		{
			Serializer serializer = getSerializer(o);
			return serializer.serialize (tag_name, o, namespace);
		}
		
		// A null value cannot pick a serializer, so it becomes an empty element carrying only the
		// tag name.
		return new Element (tag_name, namespace);
	}
	
	
	public Element serialize (Object o, Namespace namespace) throws SerializerException
	{
		logger.debug(THIS_CLASS + "serializing " + o);
		Serializer serializer = getSerializer(o);
		return serializer.serialize (o, namespace);
	}
	
	
	// Builds the tag name of a bean property
	public String tagNameForAttribute (String name)
	{
		return name;
	}
	
	/**
	 * Identity naming: property and class names are used as tags unchanged unless a subclass
	 * overrides these hooks, as SerializerFactoryClientRiche does.
	 */
	public String tagNameForObject (String name)
	{
		return name;
	}
	
	
	public Namespace namespaceForObject (Namespace namespace)
	{
		return namespace;
	}

	
}
