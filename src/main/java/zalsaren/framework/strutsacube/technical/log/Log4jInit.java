package zalsaren.framework.strutsacube.technical.log;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * This is a class to help intializing the Log4j logging system. Just make
 * sure you add this servlet to the <code>web.xml</code> deployment descriptor
 * of your web application.<br>
 * You must provide a parameter called "log4j-init-file" that contains the XML
 * configuration file.<br>
 * Example:
 * 
 * <pre>
 * &lt;!-- Log4j Init Servlet --&gt;
 * &lt;servlet&gt;
 * 	&lt;servlet-name&gt;log4j-init&lt;/servlet-name&gt;
 * 	&lt;servlet-class&gt;zalsaren.framework.strutsacube.technical.log.Log4jInit&lt;/servlet-class&gt;
 * 	&lt;init-param&gt;
 * 		&lt;param-name&gt;log4j-init-file&lt;/param-name&gt;
 * 		&lt;param-value&gt;WEB-INF/applicazione-log-config.xml&lt;/param-value&gt;
 * 	&lt;/init-param&gt;
 * 	&lt;load-on-startup&gt;1&lt;/load-on-startup&gt;
 * &lt;/servlet&gt;
 * </pre>
 */
public class Log4jInit extends HttpServlet {
	public void init() {
		// The real path of the web application root is used as a prefix, so the init parameter is
		// a path relative to that root.
		String prefix = getServletContext().getRealPath("");
		String file = getInitParameter("log4j-init-file");

		// Without the init parameter Log4j is left unconfigured and no error is raised.
		if (file != null) {
			// The prefix and the file are joined with no separator in between.
			DOMConfigurator.configure(prefix + file);
		}
	}

    /**
     * This servlet only exists to run init at startup; GET requests get an empty response.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) {
	}

}
