/*
 * Pairs the tag name under which a bean property is written with the reflective getter that reads
 * it. BeanSerializer invokes the getter with no arguments and serializes the returned value under
 * that tag.
 */
package zalsaren.framework.strutsacube.serializer;

import java.lang.reflect.Method;

public class AttributeMapping 
{
	private String attributeName;
	// Expected : getSomething or getSomething()
	private Method getter;
	
	public AttributeMapping (String attributeName, Method getter)
	{
		this.attributeName = attributeName;
		this.getter = getter;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
	public Method getGetter() {
		return getter;
	}
	
	public void setGetter(Method getter) {
		this.getter = getter;
	}
	
	
}
