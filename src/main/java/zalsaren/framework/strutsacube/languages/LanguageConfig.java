package zalsaren.framework.strutsacube.languages;

/**
 * Configuration d'une langue (balise language du fichier strutsacube-config.xml)
 */
public class LanguageConfig {
	/**
	 * Code de la langue
	 */
	private String code;

	/**
	 * Encodage de la langue
	 */
	private String encoding;

	/**
	 * Chemin du fichier XML des libellés de la langue
	 */
	private String properties;

	/**
	 * Compared with the code read from a cookie or the session locale, for example fr or en.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * A charset name such as UTF-8 or ISO-8859-1, carried into the rendered page.
	 */
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}
}
