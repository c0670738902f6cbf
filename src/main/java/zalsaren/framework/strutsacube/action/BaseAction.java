package zalsaren.framework.strutsacube.action;

import zalsaren.framework.exception.AuthentificationException;
import zalsaren.framework.exception.ConfigurationException;
import zalsaren.framework.exception.DAOException;
import zalsaren.framework.exception.FileWrapperException;
import zalsaren.framework.exception.FunctionalException;
import zalsaren.framework.exception.JDBCWrapperException;
import zalsaren.framework.exception.TechnicalException;
import zalsaren.framework.strutsacube.StrutsZalsaRenData;
import zalsaren.framework.strutsacube.constants.StrutsZalsaRenConstants;
import zalsaren.framework.technical.Configuration;
import zalsaren.framework.technical.ConfigurationManager;
import zalsaren.framework.technical.Constants;
import zalsaren.framework.technical.log.Chrono;
import zalsaren.framework.technical.log.level.Performance;
import zalsaren.framework.utility.DateFR;
import zalsaren.framework.utility.Tools;
import zalsaren.framework.vo.ErrorVO;
import zalsaren.framework.vo.FileVO;
import zalsaren.framework.vo.SuccesVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Action de base de strutsZalsaren permet de réaliser les differentes opérations refactorisées (chargement de la configuration, ...)
 */
public abstract class BaseAction extends Action {

	//Logger
	protected Logger logger = null;
	/** Mode de fonctionnement lu dans tuning.properties. */
	protected static String modeFonctionnement = null;
	/** Indique si le mécanisme d'authentification est actif. */
	protected String mecanismeAuthentification = null;
	
	/** Le fichier de configuration du service. */
	protected Configuration configMode = null;
	
	protected final String THIS_CLASS = "["+this.getClass().getName()+"]";
	
    /**
     * Initialisation des composants de l'action pour réaliser son traitement.
     * (appel des businessObjects et des wrappers nécessaires pour effectuer le traitement demandé)
     * @param request requète HTTP
     * @return Beans à utiliser dans l'interface graphique
     * @throws DAOException
     * @throws AuthentificationException
     * @throws FunctionalException
     * @throws TechnicalException
     * @throws JDBCWrapperException
     * @throws FileWrapperException
     */
	protected abstract Object getBeansActions(HttpServletRequest request)
		throws DAOException, AuthentificationException, FunctionalException, TechnicalException, JDBCWrapperException, FileWrapperException;
	
	/**
	 * Retourn le type du flux de sortie :XML, PDF, ...
	 * @return le type du flux de sortie
	 */
	protected abstract int getTypeOfFlux();
	
	/**
	 * Retourne le tag qui enveloppe les données dans le XML.
	 * @return le tag qui enveloppe les données dans le XML.
	 */
	protected abstract String getDataTagName();
	
	/**
	 * Indique si une transformation supplémentaire doit être appliquée.
	 */
	protected abstract boolean getExtraTransformation();
	
	/**
	 * Objet utilisé pour la transformation supplémentaire.
	 */
	protected abstract Object getExtraTransformationObject();
	
	/**
	 * Succès à transmettre avec les données de l'action.
	 */
	protected abstract SuccesVO getSuccesVO();



    
    /* (non-Javadoc)
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException, DAOException, TechnicalException, FunctionalException {
    	
        // The logger is resolved on every request from the runtime subclass, so log lines carry
        // the concrete action's class name rather than BaseAction.
        logger = Logger.getLogger(this.getClass()); 
        //Verifie si mode de fonctionnalite
        this.getModeFonctionnement(request);
        
        // récupération des composants struts
        StrutsZalsaRenData data = new StrutsZalsaRenData();
        ArrayList errors = new ArrayList();
        Object beans = new ArrayList();
        Object extraTransformationObject = null;
        String extension = null;
        String contentType = "text/xml";
        // Flux codes: 0 is XML, 1 PDF, 2 HTML. Code 3 and any unknown code give XML; code 3 leaves
        // the extension null, and so does an unknown code.
        switch (getTypeOfFlux()) {
            case Constants.TYPE_FLUX_XML:
                contentType = "text/xml";
                extension = "xml";
                break;
            case Constants.TYPE_FLUX_PDF:
                contentType = "application/pdf";
                extension = "pdf";
                break;
            case Constants.TYPE_FLUX_HTML:
                contentType = "text/html";
                extension = "html";
                break;
            case 3:
                contentType = "text/xml";
                extension = null;
                break;
            default :
                contentType = "text/xml";
                break;
        }
        response.setContentType(contentType);
        
        // Chronometrage
        Chrono chrono = new Chrono();
        chrono.start();
        
        // contentType is set by every branch of the switch, so this test always passes.
        if (contentType != null) {
            try {               
                // recupération des données de la page
                // en version XML
                beans = getBeansActions(request);
                data.setData(beans);				
            } catch (ConfigurationException cex){
                //ConfigurationException
                logger.error("ConfigurationException : " + cex.getMessage());
            	// Configuration, JDBC and file-wrapper failures are all reported to the view as
            	// the same generic technical error, ERR-TECH-01, carrying the original message.
            	errors.add(new TechnicalException(
                            new ErrorVO("ERR-TECH-01", "erreur technique", cex.getMessage(), true, false, false)).getError());
            } catch (JDBCWrapperException jdbcwex) {
                // JDBCWrapperException
                logger.error("JDBCWrapperException : " + jdbcwex.getMessage());
                errors.add(new TechnicalException(
                            new ErrorVO("ERR-TECH-01", "erreur technique", jdbcwex.getMessage(), true, false, false)).getError());
            } catch (FileWrapperException fwex) {
                // FileWrapperException
                logger.error("FileWrapperException : " + fwex.getMessage());
                errors.add(new TechnicalException(
                            new ErrorVO("ERR-TECH-01", "erreur technique", fwex.getMessage(), true, false, false)).getError());
            } catch (DAOException daoex) {
                // DAOException
                logger.error("DAOException : " + daoex.getMessage());
                errors.add(daoex.getError());
            } catch (TechnicalException tex) {
                // TechnicalException
                logger.error("TechnicalException : " + tex.getMessage());
                errors.add(tex.getError());
            } catch (FunctionalException fex) {
                // FunctionalException
                logger.error("FunctionalException : " + fex.getMessage());
                errors.add(fex.getError());
            } catch (AuthentificationException aex) {
                // AuthentificationException
                logger.error("AuthentificationException : " + aex.getMessage());
                errors.add(aex.getError());
            }    
        }
        
        // positionnement du path
        data.setPath(request.getPathInfo());
        // positionnement de l'extension
        data.setExtension(extension);
        // positionnement du dataTagName générique
        data.setDataTagName(getDataTagName());
        // positionnement des éventuels erreurs
        data.setErrors(errors);
        // positionnement pour une extra transformation
        data.hasExtraTransformation = getExtraTransformation();
        data.extraTransformation = getExtraTransformationObject();
        // positionnement pour le succes de l'action
        data.setSuccesVO(getSuccesVO());
        // positionner une donnée de l'action dans la requête
        request.setAttribute(StrutsZalsaRenConstants.STRUTSACUBE_DATA_ATTRIBUTE, data);

        // Mise a jour du date de l'entete pour l'expircation de la cache
        Date dateTime;
        // Recuperer le fuseau horaire par defaut.
        TimeZone tz = TimeZone.getDefault();

        // Determiner la date du jour.
        Calendar cal = Calendar.getInstance(tz);
        // Each field is moved back by one. For example, 15 June 12:30:30 becomes 14 May of the
        // previous year, 11:29:29. The result is always in the past, so the expires header marks
        // the response as already stale.
        cal.setTimeZone(tz);

        // Reculer la date (an, mois, jour, heure, minute, seconde) pour qu'elle soit deja expiree.
        cal.add(Calendar.YEAR, -1);
        cal.add(Calendar.MONTH, -1);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        cal.add(Calendar.HOUR, -1);
        cal.add(Calendar.MINUTE, -1);
        cal.add(Calendar.SECOND, -1);
        dateTime = cal.getTime();
        response.setHeader("Pragma", "");
        response.setHeader("expires", DateFR.dateHeureToGMTString(dateTime));
        response.setHeader("Cache-control", "private,no-cache,no-store,max-age=0");

        ActionForward ret = mapping.findForward(Constants.FORWARD_SUCCESS);
		byte[] result = null;
		
        // On essaye de recuperer le FileVO, si OK c'est un download de fichier
		FileVO fileVO;
		// A FileVO result switches the response to a file download, and the forward then becomes
		// "file" instead of "success".
		if(beans instanceof FileVO){
			fileVO = (FileVO) beans;
			
			if(fileVO.getFluxDonnees()==null){            
				//Création d'une TechnicalExpection -> message = fichier vide
				errors.add(new TechnicalException(
                    new ErrorVO("ERR-TECH-01", "erreur technique", "fichier vide", true, false, false)).getError());				
			}else{
				InputStream inputStream = fileVO.getFluxDonnees();
				ServletOutputStream outputStream = null;
				int nbread = 0;
				int tailleLecture = 8192;
				byte[] buffer = null; 
				ByteArrayOutputStream fichierFusion;
	            try{
					outputStream = response.getOutputStream();
					buffer = new byte[tailleLecture];
					fichierFusion = new ByteArrayOutputStream();
					// The whole file is buffered in memory before anything is written, so its size
					// is known. Memory use grows with the file size.
					while((nbread = inputStream.read(buffer, 0, tailleLecture)) != -1){			            			
						fichierFusion.write(buffer, 0, nbread);
					}
	            	// These headers, content length included, are set before the body is written.
	            	response.setHeader("Content-Disposition", "attachment; filename=\""+fileVO.getFichier()+"\";");
	                response.setContentType(fileVO.getContentType());
					response.setContentLength(fichierFusion.size());
	                
					outputStream.write(fichierFusion.toByteArray());
					outputStream.flush();
					outputStream.close();
					ret = mapping.findForward(Constants.FORWARD_FILE);
					if (logger.isDebugEnabled()) {
						logger.debug(THIS_CLASS + "Envoi du fichier downloade");
					}				
				} catch (IOException ioe) {
			        ioe.printStackTrace();
					logger.error("IOException : " + ioe.getMessage());
		            // If writing fails partway, an error is added but the forward stays "success",
		            // and part of the body may already be committed.
		            errors.add(new TechnicalException(new ErrorVO("ERR-TECH-01", "erreur technique", ioe.getMessage(), true, false, false)).getError());
		        } finally {
		            try {
		                inputStream.close();
		            } catch (IOException ioe) {
		                logger.error("IOException : " + ioe.getMessage());
		            }
		        }
			}
		}
        
        // affichage du tps d'exécution
        chrono.stop();
        if (logger.isEnabledFor(Performance.TRACE)) {
            logger.log(Performance.TRACE, THIS_CLASS+"Temps d'exécution: "+chrono.time()+" ms");
        }
        return ret;
    
    }

    
	/**
	 * Reloads the tuning configuration on each request. When the configuration is missing, the
	 * mode falls back to "normal" and authentication to "true". Note that modeFonctionnement is
	 * static, so the last request's value is shared by every action instance.
	 */
	private void getModeFonctionnement(HttpServletRequest request) throws TechnicalException{

		try {
			configMode = ConfigurationManager.getInstance("tuning");
		} catch (ConfigurationException e) {
			modeFonctionnement = Constants.MODE_FONCTIONNEMENT_NORMAL;	
			mecanismeAuthentification = "true";
		}
		// configMode keeps its earlier value if loading fails on a later request, so the values
		// read here may come from a previous successful load.
		if(null != configMode){
			modeFonctionnement = Tools.obtenirValeur(configMode, "tuning.properties", Constants.MODE_FONCTIONNEMENT);
			mecanismeAuthentification = Tools.obtenirValeur(configMode, "tuning.properties", Constants.MODE_AUTHENTIFICATION);
		}
		
	}
	/**
	 * Returns the mode read by the last request on any action. It stays null until a first request
	 * has run.
	 */
	public static String getModeFonctionnement() {
		return modeFonctionnement;
	}
	
	/**
	 * Récupère les données de configuration d'une partie d'une propriété
	 * @param fileConfig fichier de configuration
	 * @param tagName tag à utiliser
	 * @return valeur de la clé correspondant à la sous-partie demandée
	 * @throws ConfigurationException
	 */
	protected Element getProprietes(String fileConfig, String tagName) throws ConfigurationException{
		// The parsed configuration Document must have been stored in the servlet context under the
		// file's name. A missing document or a missing child tag raises a ConfigurationException.
		Document config = (Document) servlet.getServletContext().getAttribute(fileConfig);
		if (config == null) {
			throw new ConfigurationException(this.getClass().getName(), "Le fichier de configuration "+ fileConfig +" n'est pas accessible");
		}else{
		    Element propertiesConf = config.getRootElement().getChild(tagName);
		    if (propertiesConf == null) {		    	
		        throw new ConfigurationException(this.getClass().getName(), "<"+tagName+"> manquant dans le fichier "+fileConfig);
		    }else{
		    	return propertiesConf;
		    }		    
		}
	}

}
