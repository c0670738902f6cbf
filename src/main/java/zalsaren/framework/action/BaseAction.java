package zalsaren.framework.action;

import zalsaren.framework.exception.AuthentificationException;
import zalsaren.framework.exception.ConfigurationException;
import zalsaren.framework.exception.DAOException;
import zalsaren.framework.exception.FileWrapperException;
import zalsaren.framework.exception.FunctionalException;
import zalsaren.framework.exception.JDBCWrapperException;
import zalsaren.framework.exception.TechnicalException;
import zalsaren.framework.technical.Configuration;
import zalsaren.framework.technical.ConfigurationManager;
import zalsaren.framework.technical.Constants;
import zalsaren.framework.technical.log.BuildLogger;
import zalsaren.framework.technical.log.Chrono;
import zalsaren.framework.technical.log.level.Performance;
import zalsaren.framework.utility.DateFR;
import zalsaren.framework.utility.Tools;
import zalsaren.framework.vo.ErrorVO;
import zalsaren.framework.vo.FileVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Module technique Classe de base des actions de la servlet
 */
public abstract class BaseAction extends Action {

	/** Le mode de fonctionnement */
	protected static String modeFonctionnement = null;

	/** La methode d'authentification */
	protected String mecanismeAuthentification = null;

	/** Logger de l'action */
	protected Logger logger = null;

	/** le fichier de propriétés */
	public Document strutscx_config;

	/** La configuration */
	protected Configuration configMode = null;

	/**
	 * JXPath view over strutscx_config, rebuilt by each executeAtStart; updateEncoding reads the
	 * encoding per language through it.
	 */
	JXPathContext props;

	/** contient la clé texte permettant de trouver le fichier xsl transform */
	protected String _xslDefinitionName;

	/** La classe, utilisée suivant la technique de log in context */
	protected String THIS_CLASS = "[" + this.getClass().getName() + "]";

	/**
	 * Methode de récupération des differents beans à réaliser.
	 *
	 * @param request
	 *            requête de base
	 * @return la liste des beans à traiter
	 * @throws TechnicalException
	 * @throws DAOException
	 * @throws FunctionalException
	 * @throws AuthentificationException
	 * @throws FileWrapperException
	 * @throws JDBCWrapperException
	 */

	protected abstract ArrayList<Serializable> getBeansActions(
			HttpServletRequest request) throws DAOException,
			AuthentificationException, FunctionalException,
			TechnicalException, JDBCWrapperException, FileWrapperException;

	/**
	 * Récupération de l'activité gérée par l'action
	 *
	 * @return activite
	 */
	protected abstract String getActivite();

	/**
	 * Récupération du type de flux que l'action doit produire
	 *
	 * @return fluxAttendu
	 */
	protected abstract int getTypeOfFlux();

	/**
	 * surcharge de la methode d'execution de mapping se descriptif.
	 *
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws java.io.IOException, ServletException, DAOException,
			TechnicalException, FunctionalException {

		// Failures are collected here instead of being thrown, so executeAtEnd still builds a
		// response and can switch to an error stylesheet.
		ArrayList<Serializable> errors = new ArrayList<Serializable>();
		ArrayList<Serializable> beans = new ArrayList<Serializable>();
		// Stays null if executeAtStart throws, and that null is what skips getBeansActions below.
		String contentType = null;
		// Initialisation des divers éléments

		try {
			// Sets logger, props and the stylesheet key that the rest of execute depends on, so it
			// must run first.
			executeAtStart(mapping, form, request, response, getActivite());

			// Any value other than 0, 1 or 2 is served as XML.
			int typeFlux = getTypeOfFlux();
			// Définition du content type suivant le type de flux attendu
			switch (typeFlux) {
			case Constants.TYPE_FLUX_XML:
				contentType = "text/xml";
				break;
			case Constants.TYPE_FLUX_PDF:
				contentType = "application/pdf";
				break;
			case Constants.TYPE_FLUX_HTML:
				contentType = "text/html";
				break;
			default:
				contentType = "text/xml";
				break;
			}
			// Définition du type de flux à envoyer
			response.setContentType(contentType);
		} catch (TechnicalException e) {
			// A TechnicalException built from a String carries its text as the error code, so
			// getMessage() logs "null" here.
			logger.error("TechnicalException : " + e.getMessage());
			errors.add(e.getError());
		}

		// Recuperation du temps courant
		Chrono chrono = new Chrono();
		chrono.start();

		// Beans are fetched only when the start-up step completed, otherwise the empty list goes
		// to executeAtEnd.
		if (contentType != null) {
			try {
				// Récupération des beans à traiter
				beans = getBeansActions(request);
			} catch (ConfigurationException e) {
				// ConfigurationException is unchecked and is caught here so a configuration
				// failure in getBeansActions ends as an ERR-TECH-01 error instead of escaping
				// execute.
				logger.error("ConfigurationException : "+e.getMessage());
				TechnicalException tech = new TechnicalException(new ErrorVO(
						"ERR-TECH-01", "erreur technique", e.getMessage(),
						true, false, false));
				errors.add(tech.getError());
			} catch (JDBCWrapperException e) {
				logger.error("JDBCWrapperException : "+e.getMessage());
				TechnicalException tech = new TechnicalException(new ErrorVO(
						"ERR-TECH-01", "erreur technique", e.getMessage(),
						true, false, false));
				errors.add(tech.getError());
			} catch (FileWrapperException e) {
				logger.error("FileWrapperException : "+e.getMessage());
				TechnicalException tech = new TechnicalException(new ErrorVO(
						"ERR-TECH-01", "erreur technique", e.getMessage(),
						true, false, false));
				errors.add(tech.getError());
			} catch (DAOException e) {
				logger.error("DAOException : "+e.getMessage());
				errors.add(e.getError());
			} catch (TechnicalException e) {
				logger.error("TechnicalException : "+e.getMessage());
				errors.add(e.getError());
			} catch (FunctionalException e) {
				logger.error("FunctionalException : "+e.getMessage());
				errors.add(e.getError());
			} catch (AuthentificationException e) {
				logger.error("AuthentificationException : "+e.getMessage());
				errors.add(e.getError());
			}

		}
		// Default forward; executeAtEnd replaces it with "file" when a file is streamed.
		ActionForward forward = mapping.findForward(Constants.FORWARD_SUCCESS);

		// Construction de la reponse
		forward = executeAtEnd(mapping, form, request, response, forward,
				beans, errors, getTypeOfFlux());

		// The time covers bean retrieval and response building, not executeAtStart.
		chrono.stop();
		if (logger.isEnabledFor(Performance.TRACE)) {
			logger.log(Performance.TRACE, THIS_CLASS + "Temps d'exécution: "
					+ chrono.time() + " ms");
		}
		return forward;
	}

	/**
	 * Methode executée à l'entrée de l'action.
	 *
	 * @param mapping
	 *            Mapping de l'action
	 * @param form
	 *            formulaire
	 * @param request
	 *            requête
	 * @param response
	 *            réponse
	 * @param activite
	 *            activité gérée
	 *
	 * @throws TechnicalException
	 *             erreur Technique
	 *
	 * @return Session
	 */
	protected HttpSession executeAtStart(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, String activite)
			throws TechnicalException {
		// Reassigned per request; every later method logs through this field.
		logger = BuildLogger.getLogger(request);
		// The parsed configuration Document is shared through the servlet context under this
		// attribute name.
		strutscx_config = (Document) servlet.getServletContext().getAttribute(
				"com.cappuccinonet.strutscx.properties");
		props = JXPathContext.newContext(strutscx_config);
		props.setLenient(true);
		// Runs before updateEncoding, so mode and authentication values are set even when the
		// encoding lookup throws.
		getModeFonctionnement(request);
		// For an activity "commande" the key is "commande.transform"; it becomes the request
		// attribute xsl_key.
		_xslDefinitionName = activite + ".transform";
		updateEncoding(request, getLocale(request));
		// Always returns null.
		return null;
	}

	/**
	 * Methode executée à la sortie de l'action initialisant la date à une date
	 * quelconque du passé.
	 *
	 * @param mapping
	 *            Mapping de l'action
	 * @param form
	 *            formulaire
	 * @param request
	 *            requête
	 * @param response
	 *            réponse
	 * @param forward
	 *            URL de redirection locale ou externe au contexte
	 * @param beans
	 *            la liste des beans extraits
	 * @param erreurs
	 *            la liste d'erreurs possibles à identifier
	 *
	 * @param typeFluxAttendu
	 *            le type de flux attendu à retourner 0 : XML 1 : pdf
	 *            2 : Html
	 *
	 * @return un objet de type ActionForward
	 */
	protected ActionForward executeAtEnd(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, ActionForward forward,
			ArrayList<Serializable> beans, ArrayList<Serializable> erreurs,
			int typeFluxAttendu) {

		if (logger.isDebugEnabled()) {
			logger.debug(THIS_CLASS + "BASE_ACTION executeAtEnd");
		}
		// Moving year, month, day, hour, minute and second back by one each gives a time a little
		// over a year in the past, so the expires header is already stale.
		int diff = -1;
		TimeZone zoneLocale = TimeZone.getDefault();
		Calendar calendrier = Calendar.getInstance(zoneLocale);
		calendrier.setTimeZone(zoneLocale);
		calendrier.add(Calendar.YEAR, diff);
		calendrier.add(Calendar.MONTH, diff);
		calendrier.add(Calendar.DAY_OF_YEAR, diff);
		calendrier.add(Calendar.HOUR, diff);
		calendrier.add(Calendar.MINUTE, diff);
		calendrier.add(Calendar.SECOND, diff);
		Date datePassee = calendrier.getTime();
		response.setHeader("Pragma", "");
		response.setHeader("expires", DateFR.dateHeureToGMTString(datePassee));
		response.setHeader("Cache-control",
				"private,no-cache,no-store,max-age=0");

		// Test le body contient un fichier
		boolean is_fileVO = false;
		// Streaming applies only when the list holds exactly one bean and it is a FileVO; a FileVO
		// among several beans takes the stylesheet path.
		if (beans != null && beans.size() == 1
				&& beans.get(0) instanceof FileVO)
			is_fileVO = true;
		if (is_fileVO) {
			FileVO fvo = (FileVO) beans.get(0);
			// With no stream, neither xml_key nor the file forward is set; only an error is added.
			if (fvo.getFluxDonnees() == null) {
				TechnicalException tech = new TechnicalException(new ErrorVO(
						"ERR-TECH-01", "erreur technique", "fichier vide",
						true, false, false));
				erreurs.add(tech.getError());
			} else {
				InputStream data = fvo.getFluxDonnees();

				int len = 0;
				int buffer_size = 8192;
				ServletOutputStream out = null;
				// Le fichier est lu entièrement avant d'être écrit
				try {
					out = response.getOutputStream();
					byte responseBody[] = new byte[buffer_size];
					// The whole file is held in memory before any byte is written to the response.
					ByteArrayOutputStream by = new ByteArrayOutputStream();

					// read returns -1 at end of stream; each pass copies only the len bytes
					// actually read.
					while ((len = data.read(responseBody, 0, buffer_size)) != -1) {
						by.write(responseBody, 0, len);
					}

					// The file name is put between quotes exactly as stored in the FileVO.
					response.setHeader("Content-Disposition",
							"attachment; filename=\"" + fvo.getFichier()
									+ "\";");
					response.setContentType(fvo.getContentType());
					// Recupération de la taille finale du flux
					response.setContentLength(by.size());
					out.write(by.toByteArray());
					out.flush();
					out.close();
					forward = mapping.findForward(Constants.FORWARD_FILE);
					if (logger.isDebugEnabled()) {
						logger.debug(THIS_CLASS + "Envoi du fichier downloade");
					}
				} catch (IOException e) {
					// The output may already be partly written when this is reached.
					e.printStackTrace();

					logger.error("IOException : " + e.getMessage());
					TechnicalException tech = new TechnicalException(new ErrorVO(
							"ERR-TECH-01", "erreur technique", e.getMessage(),
							true, false, false));
					erreurs.add(tech.getError());
				} finally {
					try {
						data.close();
					} catch (IOException e) {
						logger.error("IOException : " + e.getMessage());
					}
				}

			}
		} else {
			// Set even when the list is empty, so the stylesheet always finds the attribute.
			request.setAttribute("xml_key", beans);
			if (logger.isDebugEnabled()) {
				logger.debug(THIS_CLASS
						+ "Ajout de la liste des beans au niveau du contexte de la servlet");
			}
			request.setAttribute("xsl_key", _xslDefinitionName);
			if (logger.isDebugEnabled()) {
				logger.debug(THIS_CLASS + "set XSL string: " + _xslDefinitionName);
			}
		}
		// Errors override the stylesheet chosen above; a flux type outside 0, 1 and 2 keeps the
		// activity stylesheet.
		if (!erreurs.isEmpty()) {

			if (typeFluxAttendu == Constants.TYPE_FLUX_XML) {
				request.setAttribute("xsl_key", "zalsaren.erreurXML.transform");
				if (logger.isDebugEnabled()) {
					logger.debug(THIS_CLASS + "Utilisation de la feuille de style: zalsaren.erreurXML.transform");
				}
			} else if (typeFluxAttendu == Constants.TYPE_FLUX_HTML) {
				request.setAttribute("xsl_key", "zalsaren.erreurHTML.transform");
				if (logger.isDebugEnabled()) {
					logger.debug(THIS_CLASS + "Utilisation de la feuille de style: zalsaren.erreurHTML.transform");
				}
			} else if (typeFluxAttendu == Constants.TYPE_FLUX_PDF) {
				request.setAttribute("xsl_key", "zalsaren.erreurPDF.transform");
				if (logger.isDebugEnabled()) {
					logger.debug(THIS_CLASS + "Utilisation de la feuille de style: zalsaren.erreurPDF.transform");
				}
			}

			request.setAttribute(Constants.XML_ERROR, erreurs);
			if (logger.isDebugEnabled()) {
				logger.debug(THIS_CLASS + "Ajout d'une liste de beans d'erreur au niveau du contexte de la servlet");
			}
		}
		return forward;
	}

	/**
	 * Methode permettant de recuperer les parametres généraux de la servlet
	 * stockés dans le normalise .property.
	 *
	 * @param request
	 *            requête
	 *
	 * @throws TechnicalException
	 */
	private void getModeFonctionnement(HttpServletRequest request)
			throws TechnicalException {

		// A failed lookup falls back to "normal" mode with authentication "true".
		try {
			configMode = ConfigurationManager.getInstance("tuning");

		} catch (ConfigurationException e) {
			// Static field: the value is shared by every action and the last request to run wins.
			modeFonctionnement = Constants.MODE_FONCTIONNEMENT_NORMAL;
			mecanismeAuthentification = "true";
			}

		// la configuration est ok
		if (null != configMode) {
			// recuperation du mode de fonctionnement
			modeFonctionnement = Tools.obtenirValeur(configMode,
					"tuning.properties", Constants.MODE_FONCTIONNEMENT);

			// recuperation de la methode d'authentification
			mecanismeAuthentification = Tools.obtenirValeur(configMode,
					"tuning.properties", Constants.MODE_AUTHENTIFICATION);
		}

	}

	/**
	 * Retourne le mode de fonctionnement
	 * 
	 * @return le mode de fonctionnement 
	 */
	public static String getModeFonctionnement() {
			// Null until some action has run executeAtStart.
			return modeFonctionnement;
	}

	/**
	 * Methode pour extraire de la requête et mémorisation dans la requête de
	 * l'encoding du client
	 *
	 * @param request
	 *            requête
	 * @param locale
	 *            la locale du client
	 *
	 * @throws TechnicalException
	 *             erreur Technique
	 *
	 * @return l'encoding du client
	 */
	protected String updateEncoding(HttpServletRequest request, Locale locale)
			throws TechnicalException {

		String encodage = null;

		if (logger.isDebugEnabled()) {
			logger.debug(THIS_CLASS + "TEST ENCODING");
		}

		// A request parameter takes precedence over the configured encoding.
		encodage = request.getParameter("encoding_key");

		// For a locale fr_FR the path is "/properties/encoding/fr"; only the language part is
		// used.
		if (encodage == null || encodage.compareTo("") == 0) {
			encodage = (String) props.getValue("/properties/encoding/"
					+ locale.getLanguage());

			// A blank configured value is rejected, while a non-empty request value is accepted as
			// it is.
			if (encodage == null || encodage.trim().compareTo("") == 0) {
				throw new TechnicalException(
						"Type de l'encodage inacessible dans le fichier"
								+ "de configuration de " + "strutscx-config.xml"
								+ ", pour" + "le locale: " + locale);
			}
		}

		// Later stages read the chosen encoding from this request attribute.
		request.setAttribute("encoding_key", encodage);

		logger.debug(THIS_CLASS + "+ encoding_key = " + encodage);

		return encodage;

	}

	/**
	 * Getter des propriétés d'une famille identifiée par sa balise.
	 *
	 * @param propertiesFileName
	 *            nom du fichier contenant les propriétés
	 * @param tagName
	 *            nom de la balise du sous-ensemble de propriétés à récupérer
	 *
	 * @return un Element représentant le sous-ensemble de propriétés
	 *
	 * @throws ConfigurationException
	 *             Exception de configuration
	 *
	 */
	protected Element getProprietes(String propertiesFileName, String tagName)
			throws ConfigurationException {
		// The properties file is looked up by name as a servlet context attribute, not read from
		// disk.
		Document proprietes = (Document) servlet.getServletContext()
				.getAttribute(propertiesFileName);
		if (proprietes == null) {
			throw new ConfigurationException(this.getClass().getName(),
					"Le fichier de configuration " + propertiesFileName
							+ " n'est pas accessible");
		}
		// Only a direct child of the root element is searched.
		Element element = proprietes.getRootElement().getChild(tagName);
		if (element == null) {
			throw new ConfigurationException(this.getClass().getName(), "<"
					+ tagName + "> manquant dans le fichier "
					+ propertiesFileName);
		}
		return element;
	}

}
