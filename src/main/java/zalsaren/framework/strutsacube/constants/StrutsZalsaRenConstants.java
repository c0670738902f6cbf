package zalsaren.framework.strutsacube.constants;

/**
 * Ensemble des constantes représentant les données utilisées par l'application zalsaRen 
 * pour l'échange des données entre la couche métier et le pipe d'écriture des données
 */
public class StrutsZalsaRenConstants
{
	/**
	 * Attribute and parameter names shared between actions and the output pipeline. Changing a
	 * value breaks every place that reads it by name.
	 */
	public static final String STRUTSACUBE_PATH_ATTRIBUTE = "STRUTSACUBE_PATH";

    public static final String STRUTSACUBE_FORMAT_ATTRIBUTE = "STRUTSACUBE_FORMAT";

    public static final String STRUTSACUBE_ROOT_ATTRIBUTE = "STRUTSACUBE_ROOT";

    public static final String STRUTSACUBE_STYLESHEET_ATTRIBUTE = "STRUTSACUBE_STYLESHEET";

    public static final String STRUTSACUBE_DATA_ATTRIBUTE = "STRUTSACUBE_DATA";

    public static final String STRUTSACUBE_ERRORS_ATTRIBUTE = "STRUTSACUBE_ERRORS";

    public static final String STRUTSACUBE_DEBUGXML_PARAMETER = "debugxml";

    public static final String STRUTSACUBE_DEBUGXML_MODEL = "model";

    public static final String STRUTSACUBE_DEBUGXML_MAPPING = "mapping";

    /**
     * Root tag used when no data tag name is given.
     */
    public static final String STRUTSACUBE_DEFAULT_ROOT = "data";
    
    public static final String STRUTSACUBE_VERSION = "3.0";
}
