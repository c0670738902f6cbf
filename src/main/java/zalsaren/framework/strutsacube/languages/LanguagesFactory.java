package zalsaren.framework.strutsacube.languages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;

public class LanguagesFactory {
	
	private String THIS_CLASS = "["+this.getClass().getName()+"]";
	protected Logger logger = Logger.getLogger(this.getClass()); 
	
	private HashMap languageConfigs = new HashMap();
	private HashMap languages = new HashMap();
	
	private HttpServlet servlet;
	private String code;
	private String source;
	private String name;
	
	public Servlet getServlet() {
		return servlet;
	}

	public void setServlet(HttpServlet servlet) {
		this.servlet = servlet;
	}

	/**
	 * Get the default language.
	 * @return
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Set the default language.
	 * @param string
	 */
	public void setCode(String string) {
		code = string;
	}

	/**
	 * Get the source through which user language exists: cookie, session or http request parameter
	 * @return
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Set the source through which user language exists: cookie, session or http request parameter
	 * @param string
	 */
	public void setSource(String string) {
		source = string;
	}

	/**
	 * Get name of attribute used to store or retrieve user language
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set name of attribute used to store or retrieve user language
	 * @param string
	 */
	public void setName(String string) {
		name = string;
	}
	
	/**
	 * Stores a language usable by the program
	 * @param config
	 */
	public void addLanguageConfig(LanguageConfig config) {
		// Configs are keyed by language code, so a second config with the same code replaces the
		// first.
		languageConfigs.put(config.getCode(), config);
	}
	
	/**
	 * Create a language configuration according to the key in the configuration file
	 * @param key
	 * @return
	 */
	public synchronized Language createLanguageFromConfig(String key)
	    throws ServletException, IOException {
	    logger.debug(THIS_CLASS+"KEY language ---------" + key);
	    
		try {
			// An unknown key returns null rather than failing. The caller then falls back to the
			// default language.
			LanguageConfig config = (LanguageConfig)languageConfigs.get(key);
            if(config == null) return null;
			logger.debug(THIS_CLASS+"adding language " + config.getCode() + ": encoding=" + config.getEncoding() + ", properties=" + config.getProperties());
			Language language = new Language(servlet, config);
			// The result is cached under the config code, and getLanguage also caches it under the
			// requested key.
			languages.put(config.getCode(), language);
			return language;
		} catch (JDOMException e) {
			throw new ServletException(e);
		}
	}
	
	/**
	 * Get the current language configured for this webapp
	 * @param key
	 * @return
	 */
	public synchronized Language getLanguage(String key)
		throws ServletException, IOException {
				
	    logger.debug(THIS_CLASS+"---getting language--- : " + key);
		// Languages are loaded lazily and cached; the methods that read and fill the maps are
		// synchronized.
		Language language = (Language)languages.get(key);
		if(language == null) {
			language = createLanguageFromConfig(key);
            if(language!=null)
			    languages.put(key, language);
		}
		return language;
	}
	
	/**
	 * This method retrieves the language of a certain user
	 * @param request
	 * @return
	 */
	public Language getLanguageForRequest(HttpServletRequest request)
		throws ServletException, IOException {
        
		// Starts from the default code. The cookie and param sources only override it when a
		// matching name is present.
		String requestLanguage = code;
		
		// source must be set before use, otherwise this call fails with a NullPointerException.
		// Any value other than "cookie" or "param" uses the Struts session locale.
		if(source.equalsIgnoreCase("cookie")) {
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for(int i = 0 ; i < cookies.length ; i ++) {
					if (cookies[i].getName().equals(name)) {
						requestLanguage = cookies[i].getValue();
						break;
					}
				}
			}
            logger.debug(THIS_CLASS+" /// using cookie="+requestLanguage);
		} else if(source.equalsIgnoreCase("param")) {
			if(request.getParameterMap().containsKey(name)) {
				requestLanguage = request.getParameter(name);
			}
            logger.debug(THIS_CLASS+" /// using param="+requestLanguage);
		}else{
            // cas de l'internationalisation effectuée par Struts
            Locale locale = (Locale) request.getSession().getAttribute("org.apache.struts.action.LOCALE");
            // This assumes the Struts locale is present in the session. If it is absent, locale is
            // null and this line throws.
            requestLanguage = locale.getLanguage();
            logger.debug(THIS_CLASS+" ///using local param="+requestLanguage);
        }
        
		Language lang = this.getLanguage(requestLanguage);
		// An unconfigured language requested by the user falls back to the default code. Only a
		// missing default is treated as a configuration error.
		if (lang == null) {
			// repli sur la langue par defaut
			lang = this.getLanguage(code);
			if (lang == null) {
				throw new ServletException("Configuration error : the default language cannot be found");
			}
		}
		return lang;
	}

}
