/*
 * STAND-IN : remplace la servlet XSLT hôte des actions zalsaren.framework.action.BaseAction, qui
 * vient d'un projet extérieur qu'aucun dépôt ne sert. Elle ne fait que ce que ces actions attendent :
 * - à l'init, elle lit le strutscx-config.xml nommé par son paramètre "config" et range le Document
 *   dans l'attribut de contexte com.cappuccinonet.strutscx.properties ;
 * - cible du forward "success", elle sérialise les attributs xml_key (balise beans) et erreurs
 *   (balise erreurs) avec la SerializerFactory du framework, sous une balise root, et les transforme
 *   par la feuille de style que sa configuration donne pour la clé xsl_key
 *   (/properties/transforms/transform[@key]), dans l'encodage encoding_key.
 */
package strutscx;

import zalsaren.framework.strutsacube.serializer.SerializerException;
import zalsaren.framework.strutsacube.serializer.SerializerFactory;
import zalsaren.framework.strutsacube.templates.TemplatesFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;

public class StrutsCXServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** Attribut de contexte lu par BaseAction.executeAtStart */
	public static final String PROPRIETES = "com.cappuccinonet.strutscx.properties";

	private Document config;
	private TemplatesFactory templatesFactory;

	public void init() throws ServletException {
		InputStream in = getServletContext().getResourceAsStream(getInitParameter("config"));
		try {
			config = new SAXBuilder().build(in);
			in.close();
		} catch (JDOMException e) {
			throw new ServletException(e);
		} catch (IOException e) {
			throw new ServletException(e);
		}
		getServletContext().setAttribute(PROPRIETES, config);
		templatesFactory = new TemplatesFactory(getServletContext(), false);
	}

	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String cle = (String) request.getAttribute("xsl_key");
		String feuille = null;
		for (Object transform : config.getRootElement().getChild("transforms").getChildren("transform")) {
			if (((Element) transform).getAttributeValue("key").equals(cle)) {
				feuille = ((Element) transform).getTextTrim();
			}
		}
		if (feuille == null) {
			throw new ServletException("Aucune feuille de style pour la clé " + cle);
		}
		// sans encodage (langue non configurée), la page d'erreurs est écrite en UTF-8
		String encodage = (String) request.getAttribute("encoding_key");
		if (encodage == null) {
			encodage = "UTF-8";
		}
		SerializerFactory factory = new SerializerFactory();
		Element racine = new Element("root");
		try {
			racine.addContent(factory.serialize("beans", request.getAttribute("xml_key"), Namespace.NO_NAMESPACE));
			racine.addContent(factory.serialize("erreurs", request.getAttribute("erreurs"), Namespace.NO_NAMESPACE));
			Transformer transformer = templatesFactory.getTemplates(feuille).newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encodage);
			response.setCharacterEncoding(encodage);
			transformer.transform(new JDOMSource(new Document(racine)), new StreamResult(response.getOutputStream()));
		} catch (SerializerException e) {
			throw new ServletException(e);
		} catch (TransformerException e) {
			throw new ServletException(e);
		}
	}
}
