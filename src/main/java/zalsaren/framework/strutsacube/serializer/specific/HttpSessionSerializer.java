/*
 * Builds an element always named "session", ignoring the given name. A jsessionid child holding
 * the session id comes first. It is followed by one child per session attribute, produced by the
 * shared factory, except the framework's own data attribute.
 */
package zalsaren.framework.strutsacube.serializer.specific;

import zalsaren.framework.strutsacube.constants.StrutsZalsaRenConstants;
import zalsaren.framework.strutsacube.serializer.Serializer;
import zalsaren.framework.strutsacube.serializer.SerializerException;
import zalsaren.framework.strutsacube.serializer.SerializerFactory;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Serializes an HttpSession
 * 
 *
 */
public class HttpSessionSerializer extends Serializer{
    
    public HttpSessionSerializer(SerializerFactory factory) {
        super(factory);
    }

	public Element serialize(String name, Object object, Namespace namespace) throws SerializerException{
		HttpSession session = (HttpSession)object;
		Element sessionElement = new Element("session", namespace);
		// The id child is added before the attribute loop, so it is always the first child of the
		// session element.
		Element idElement = new Element("jsessionid", namespace);
		idElement.setText(session.getId());
		sessionElement.addContent(idElement);
		Enumeration sessionNames = session.getAttributeNames(); 
		while(sessionNames.hasMoreElements()){
			String sessionName = (String)sessionNames.nextElement();
			if (sessionName.equals(StrutsZalsaRenConstants.STRUTSACUBE_DATA_ATTRIBUTE)) { //ignoring the strustacube session data which is used in struts
				continue;
			}			
			// Each value is read by name inside the loop, so only attributes present while
			// enumerating are written.
			Object sessionValue = session.getAttribute(sessionName); 
			sessionElement.addContent(factory.serialize(sessionName, sessionValue, namespace));
		}
		return sessionElement;
	}
}
