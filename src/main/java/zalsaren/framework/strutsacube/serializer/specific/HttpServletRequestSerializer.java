/*
 * Builds an element always named "request", ignoring the given name, from a servlet request. Each
 * request attribute becomes one child first, then each parameter value becomes one child, each
 * produced by the shared factory in the order the request enumerates them. The framework's own
 * data attribute is left out.
 */
package zalsaren.framework.strutsacube.serializer.specific;

import zalsaren.framework.strutsacube.constants.StrutsZalsaRenConstants;
import zalsaren.framework.strutsacube.serializer.Serializer;
import zalsaren.framework.strutsacube.serializer.SerializerException;
import zalsaren.framework.strutsacube.serializer.SerializerFactory;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Serializes an HttpServletRequest
 * 
 *
 */
public class HttpServletRequestSerializer extends Serializer{
    
    public HttpServletRequestSerializer(SerializerFactory factory) {
        super(factory);
    }


	public Element serialize(String name, Object object, Namespace namespace) throws SerializerException{
		HttpServletRequest request = (HttpServletRequest)object;
		Element requestElement = new Element("request", namespace);
		//serializing attributes first
		Enumeration attributeNames = request.getAttributeNames(); 
		while(attributeNames.hasMoreElements()){
			String attributeName = (String)attributeNames.nextElement();
			// The framework keeps its own data under this attribute name, so it is skipped rather
			// than serialized alongside the application's attributes.
			if (attributeName.equals(StrutsZalsaRenConstants.STRUTSACUBE_DATA_ATTRIBUTE)) { 
				continue;
			}
			Object attributeValue = request.getAttribute(attributeName); 
			requestElement.addContent(factory.serialize(attributeName, attributeValue, namespace));
		}
		//serializing request parameters
		Enumeration parameterNames = request.getParameterNames(); 
		while(parameterNames.hasMoreElements()){
			String parameterName = (String)parameterNames.nextElement();
			String[] values = request.getParameterValues(parameterName);
			// A multi-valued parameter gives one sibling per value under the same name: for
			// ?a=1&a=2 the element gets two children serialized under the name a, holding 1 and 2.
			for (int i = 0; i < values.length; i++) {
				String parameterValue = values[i];
				requestElement.addContent(factory.serialize(parameterName, parameterValue, namespace));    
			}
			
		}
		return requestElement;
	}
}
