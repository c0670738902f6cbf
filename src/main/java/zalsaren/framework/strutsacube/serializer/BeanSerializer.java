/*
 * Writes a JavaBean as an XML element with one child per configured property, in the order the
 * mappings were added. A mapping is either added ready-made or built from an
 * AttributeMappingConfig, resolved against the bean class named by type. Each property value goes
 * back to the owning SerializerFactory, so nested beans, collections and strings are serialized
 * recursively. The factory must be set before serializing, since the no-argument constructor
 * leaves it null.
 */
package zalsaren.framework.strutsacube.serializer;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

public class   BeanSerializer extends Serializer {

	protected Logger logger = Logger.getLogger(getClass());
	private String THIS_CLASS = "[" + getClass().getName() + "]";
	
	/**
	 * Defaults to "bean"; only a null value makes getTagNameForObject defer to the factory's
	 * naming.
	 */
	private String tagNameForObject;
	private List<AttributeMapping> attributeMappings;
	
	public BeanSerializer ()
	{
		tagNameForObject = "bean";
		attributeMappings = new ArrayList<AttributeMapping>();	
	}
		
	public String getTagName() {
		return tagNameForObject;
	}
	
	public void setTagName(String tagNameForObject) {
		this.tagNameForObject = tagNameForObject;
	}
	
	public List<AttributeMapping> getAttributeMappings() {
		return attributeMappings;
	}
	
	public void setAttributeMappings(List<AttributeMapping> attributeMappings) {
		this.attributeMappings = attributeMappings;
	}
	
	public void addAttributeMapping (AttributeMapping am)
	{
		attributeMappings.add(am);
	}

	/**
	 * type must already hold a loadable class name. Only the first property whose name matches
	 * exactly gets a mapping, using the config's tag name. When no property matches, nothing is
	 * added and no error is raised.
	 */
	public void addAttributeMapping (AttributeMappingConfig amconfig) throws SerializerException
	{
		try {
			logger.debug(THIS_CLASS + "(" + getType() + ") adding property " + amconfig.getProperty());
			
			BeanInfo b = Introspector.getBeanInfo(Class.forName(type));
		    PropertyDescriptor[] pds = b.getPropertyDescriptors();
		    
		    String propertyName = amconfig.getProperty();
		    
			for (int j = 0; j < pds.length; j ++)
			{
				if (pds[j].getName().equals(propertyName))
				{
					Method getter = pds[j].getReadMethod();
					AttributeMapping attributeMapping = new AttributeMapping (amconfig.getTagName(), getter);
					attributeMappings.add (attributeMapping);
				
					return;
				}
			}
		} catch (IntrospectionException e) {
			throw new SerializerException (e);
		} catch (ClassNotFoundException e) {
			throw new SerializerException (e);
		}
	}

	public String getTagNameForObject(Object o) {
		if (tagNameForObject == null)
		{
			return super.getTagNameForObject(o);
		}
		else
		{
			return tagNameForObject;
		}
	}

	public Element serialize(String tagName, Object o, Namespace namespace) throws SerializerException
	{
		try {
			Element docRoot = new Element(tagName, namespace);
			
			for (AttributeMapping am : attributeMappings)
			{
				String nomAttr = am.getAttributeName();
				Method getter;

				getter = am.getGetter();
					
				// Getters take no arguments. A null return still yields an empty element through
				// the factory, and any reflective failure is wrapped in SerializerException.
				Object ret = getter.invoke(o, (Object[])null);

				Element element = factory.serialize(nomAttr, ret, namespace);
					
				docRoot.addContent(element);
				
			}
			return docRoot;
		} catch (Exception e) {
			throw new SerializerException (e);
		}

	}
	
}
