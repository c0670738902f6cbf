/*
 * Produces a JAXP Result that turns XSL-FO SAX events into a PDF, using Apache FOP, and writes it
 * to the caller's stream. setServletConfig must be called before getResult, because getResult
 * turns fopConfigFile into a real file path through the servlet context. It also registers a
 * resolver so FOP loads relative resources from the web application. Each call builds a fresh
 * FopFactory, so a changed configuration file is picked up on the next call.
 */
package zalsaren.framework.strutsacube.output;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.xml.transform.Result;
import javax.xml.transform.sax.SAXResult;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.servlet.ServletContextURIResolver;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class FopOutput  extends Output {
	private Logger logger = Logger.getLogger(getClass());
	private String name;
	/**
	 * Path inside the web application, turned into a filesystem path by ServletContext.getRealPath
	 * before the configuration is built.
	 */
	private String fopConfigFile;
	private ServletConfig servletConfig;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setFopConfigFile(String fopConfigFile) {
		this.fopConfigFile = fopConfigFile;
	}
	
	public Result getResult (OutputStream out) throws IOException, ServletException 
	{
		// Construct fop with desired output format
		FopFactory fopFactory;
		try {
			fopFactory = FopFactory.newInstance();
			DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder();
			Configuration cfg;
			
			try 
			{
				logger.debug("FOP CONFIGURATION FILE : " + servletConfig.getServletContext().getRealPath(fopConfigFile));
				cfg = cfgBuilder.buildFromFile (new File (servletConfig.getServletContext().getRealPath(fopConfigFile)));
						
						
				ServletContext sc = servletConfig.getServletContext();
			    if (sc != null) {
			    	// Lets FOP resolve servlet-context URIs against the web application instead of
			    	// the filesystem.
			    	fopFactory.setURIResolver(new ServletContextURIResolver(sc));
			    }        
							
				fopFactory.setUserConfig (cfg);
			
			} catch (ConfigurationException e) {
				// A missing or malformed configuration is logged and skipped, and the factory
				// keeps its built-in defaults, so PDF generation still goes ahead.
				logger.debug("CAN'T USE FOP CONFIGURATION FILE : " + fopConfigFile);
				e.printStackTrace();
			}
			
	
	        // The Fop writes PDF bytes to out as FO events arrive, so out must stay open until the
	        // transformation feeding the returned Result has finished.
	        Fop fop = fopFactory.newFop ("application/pdf", out);
			Result res = new SAXResult (fop.getDefaultHandler ());
	        return res;
		} catch (FOPException e) {
			// FOP and SAX setup failures reach the servlet layer as ServletException, with the
			// original exception kept as the cause.
			throw new ServletException(e);
		} catch (SAXException e) {
			throw new ServletException (e);
		}
	}

	public void setServletConfig (ServletConfig sc)
	{
		servletConfig = sc;
	}

	public String getFopConfigFile() {
		return fopConfigFile;
	}

}
