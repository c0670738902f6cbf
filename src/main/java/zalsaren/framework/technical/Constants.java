/*
 * Holds shared string and integer constants: keys, action and forward values, output stream types,
 * run modes and framework resource names, which the framework classes use in place of repeated
 * literals.
 */
package zalsaren.framework.technical;

public class Constants
{
    
    /*************************************************/
    /*                    SESSION                    */
    /*************************************************/
    public final static String SESSION_FLAG      = "SessionFlag";
    public final static String SESSION_DATE      = "SessionDate";

    public final static String DOMAIN_FLAG       = "DomainFlag";
    public final static String DOMAIN_IP         = "DomainIP";
    public final static String DOMAIN_PORT       = "DomainPort";
    public final static String DOMAIN_ADDRESS    = "DomainAdresse";
    public final static String PROJECT_NAME      = "Projet";

    public final static String LANGUAGE          = "language";
    public final static String COUNTRY           = "country";

    public final static String XML_ENTRY_ID      = "entryId";
    public final static String ACTION            = "action";
    public final static String WARN              = "WARN";
    
    public final static String DELETE            = "DELETE";
    public final static String FULLFILLED        = "FULLFILLED";
    public final static String CREATE            = "CREATE";
    public final static String UPDATE            = "UPDATE";
    
    public final static String ADD               = "ADD";
    public final static String EDIT              = "EDIT";
    public final static String CURRENTFORM       = "currentForm";
    
    public final static String XML_ERROR         = "erreurs";
    
    public final static String FORWARD_SUCCESS           = "success";
    public final static String FORWARD_ERROR             = "error";
    public final static String FORWARD_FILE              = "file";
    public final static String FORWARD_FILLED_FORM            = "filledForm";
    public final static String FORWARD_EMPTY_FORM            = "viewEmptyForm";
    
    
    /**
     * Stream type codes 0 to 3; each must stay distinct so that the types can still be told apart.
     */
    public final static int TYPE_FLUX_XML            = 0;
    public final static int TYPE_FLUX_PDF            = 1;
    public final static int TYPE_FLUX_HTML           = 2;
    public final static int TYPE_FLUX_MS_EXCEL       = 3;
    /************************ SECURITE **************************/
    public final static String LIBELLE_USER_INCONU = "UTILISATEUR_INCONU";
    /************************ CONSTANTES PROPRES AU FW *************/

    public static final String MODE_FONCTIONNEMENT = "mode";
    public static final String MODE_AUTHENTIFICATION = "authentification";
    public static final String MODE_FONCTIONNEMENT_TU = "TU";
    public static final String MODE_FONCTIONNEMENT_TI = "TI";
    public static final String MODE_FONCTIONNEMENT_TC = "TC";
    public static final String MODE_FONCTIONNEMENT_NORMAL = "normal";
    /**
     * Label passes this base name to ResourceBundle.getBundle, so a libelles.properties resource
     * must be on the classpath.
     */
    public static final String FICHIER_LIBELLES = "libelles";
    /**
     * BuildLogger.getLogger(HttpServletRequest) uses this logger name; the no-argument getLogger
     * uses a different literal name.
     */
    public static final String NOM_LOGGER = "zalsaren.framework";
    /**
     * Tools.encryptString passes this algorithm name to MessageDigest.getInstance; changing it
     * changes every digest produced, so values hashed earlier no longer match.
     */
    public static final String METHODE_ENCODAGE_MDP = "SHA";
    
    // Utilise par DateFR.class
    public static final int DATE_INCOMPLETE_JJMMAAAA = 0;
    /**
     * DateFR.type returns these codes according to string length (10, 7 or 4 characters) and
     * DateFR.toFRString switches on them, so they must stay compile-time constants with distinct
     * values.
     */
    public static final int DATE_INCOMPLETE_MMAAAA = 1;
    public static final int DATE_INCOMPLETE_AAAA = 2;
}
