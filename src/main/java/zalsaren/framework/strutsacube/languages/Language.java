package zalsaren.framework.strutsacube.languages;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServlet;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class stores the current language configuration
 */
public class Language {
	/**
	 * Encoding with which converting jsp Strings to bytes
	 */
	private String encoding;
	
	/**
	 * This is a jdom Document hosting the internationalized strings
	 */
	private Document properties;

	/**
	 * No args constructor
	 */
	public Language() {
	}

	/**
	 * Loading constructor
	 * @param servlet current servlet
	 * @param config LanguageConfig holding encoding and properties file path
	 */
	public Language(HttpServlet servlet, LanguageConfig config)
		throws JDOMException, IOException {
		// The properties path is resolved inside the web application's context. A missing resource
		// gives a null stream, which fails in SAXBuilder.
		this.setEncoding(config.getEncoding());
		try (InputStream in =
			servlet.getServletContext().getResourceAsStream(config.getProperties())) {
			this.setProperties(new SAXBuilder().build(in));
		}
	}

	/**
	 * Get the encoding used by the current language
	 * @return
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Set the encoding used by the current language
	 * @param string
	 */
	public void setEncoding(String string) {
		encoding = string;
	}

	/**
	 * Get the jdom document used by the current language
	 * @return
	 */
	public Document getProperties() {
		return properties;
	}

	/**
	 * Set the jdom document used by the current language
	 * @param document
	 */
	public void setProperties(Document document) {
		properties = document;
	}

}
