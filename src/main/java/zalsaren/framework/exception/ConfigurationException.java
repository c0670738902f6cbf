package zalsaren.framework.exception;

/**
 *
 * Module Exception de Configuration
 *
 */

public class ConfigurationException extends RuntimeException {

	/** version */
	private static final long serialVersionUID = 1L;

	/** la vraie exception */
	protected Exception m_OriginalException = null;

	/**
	 * Constructeur.
	 *
	 * @param classe
	 *            nom de la classe à l'origine de l'erreur
	 * @param chaine
	 *            le message d'erreur
	 *
	 */
	public ConfigurationException(String classe, String chaine) {
		// Only the message is stored; the class name is not kept.
		super(chaine);
	}

	/**
	 * Constructeur.
	 *
	 * @param classe
	 *            nom de la classe à l'origine de l'erreur
	 * @param chaine
	 *            le message d'erreur
	 * @param exception
	 *            une exception à intégrer
	 *
	 */
	public ConfigurationException(String classe, String chaine,
			Exception exception) {
		super(chaine);
		// Kept only in this field, not set as the Throwable cause, so getCause() returns null.
		m_OriginalException = exception;
	}
}
