package zalsaren.framework.strutsacube.templates;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * A class for grabbing templates <code>javax.xml.transform.Templates</code>
 * accordin to the <code>reloadStyleSheets</code> instance property this class
 * can behave in different ways:
 * 
 * <ul>
 * <li><b>true</b> each time a request for a Templates object is made, a new instance
 * is created by reading the underlying XSL file. This approach is good when you
 * are in a development environment and you do not have enough RAM memory to 
 * spare;</li>
 * <li><b>false</b> the first time a request for a Templates object is made, this 
 * class creates a new instance by reading the underlying XSL file and, then, 
 * caches the object. This approach is REALLY faster than the previous, but does
 * not pick up changes made to the XSL file afterwards;</li>
 * </ul>
 * 
 */
public class TemplatesFactory {

	protected Logger logger = Logger.getLogger(getClass()); 
	private String THIS_CLASS = "[" + this.getClass().getName() + "]";
	
	/**
	 * The cache is a plain HashMap, only read and filled inside the synchronized getTemplates.
	 */
	private Map<String, Templates> templates = new HashMap<>();
	/**
	 * TransformerFactory is not guaranteed thread-safe; it is only used inside the synchronized
	 * getTemplates.
	 */
	private TransformerFactory factory = TransformerFactory.newInstance();
	private ServletContext servletContext;
	private boolean reloadStyleSheets;
	
	public TemplatesFactory(ServletContext servletContext, boolean reloadStyleSheets) {
		this.servletContext = servletContext;
		this.reloadStyleSheets = reloadStyleSheets;
	}

	public boolean isReloadStyleSheets() {
		return reloadStyleSheets;
	}

	/**
	 * @param reloadStyleSheets The reloadStyleSheets to set.
	 */
	public void setReloadStyleSheets(boolean reloadStyleSheets) {
		this.reloadStyleSheets = reloadStyleSheets;
	}
	
    private Templates createTemplates(String xsltFile) throws ServletException, TransformerConfigurationException {
    	logger.info(THIS_CLASS + "createTemplates for " + xsltFile);
        // The path is looked up through the servlet context, so it is relative to the web
        // application root and should start with a slash.
        try (InputStream is = servletContext.getResourceAsStream(xsltFile)) {

            // A missing stylesheet is reported as ServletException rather than returning null.
            if (is == null) {
                throw new ServletException("Stylesheet " + xsltFile +
                                           " was not found");
            }

            StreamSource source = new StreamSource(is);
            logger.info(THIS_CLASS + " createTemplates done... " + xsltFile);
            return factory.newTemplates(source);
        } catch (IOException e) {
            throw new ServletException(e);
        }
    }

	public synchronized Templates getTemplates(String xsltFile) throws ServletException, TransformerConfigurationException {
		logger.info(THIS_CLASS + "getTemplates for " + xsltFile);

		// Reload mode compiles on every call and never fills the cache, so entries cached before
		// switching to reload mode are kept but bypassed.
		if (reloadStyleSheets) {
			return createTemplates(xsltFile);
		} else {
			Templates templates = this.templates.get(xsltFile);
			// A compilation failure throws before put, so nothing is cached and the next call
			// tries again.
			if (templates == null) {
				templates = createTemplates(xsltFile);
				this.templates.put(xsltFile, templates);
			}
			return templates;
		}
	} 
	
}
