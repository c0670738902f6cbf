package zalsaren.framework.strutsacube;

import zalsaren.framework.vo.SuccesVO;

import java.util.List;

/**
 * Données d'une action transmises à StrutsZalsaRenServlet dans l'attribut STRUTSACUBE_DATA de la
 * requête. Ses getters forment le contenu de la balise strutsacubedata du modèle.
 */
public class StrutsZalsaRenData {

	/** Indique si une transformation supplémentaire doit être appliquée. */
	public boolean hasExtraTransformation;
	/** Objet (SpecificAction) réalisant la transformation supplémentaire. */
	public Object extraTransformation;
	/** Indique si le succesVO remplace les données. */
	public boolean showSuccesVO;

	/**
	 * The setters apply no check, so any of these may be null when the servlet reads them.
	 */
	private Object data;
	private List errors;
	private String path;
	private String extension;
	/**
	 * Name of the element that wraps the data, personne for ExempleAction.
	 */
	private String dataTagName;
	private SuccesVO succesVO;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public List getErrors() {
		return errors;
	}

	public void setErrors(List errors) {
		this.errors = errors;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getDataTagName() {
		return dataTagName;
	}

	public void setDataTagName(String dataTagName) {
		this.dataTagName = dataTagName;
	}

	public SuccesVO getSuccesVO() {
		return succesVO;
	}

	public void setSuccesVO(SuccesVO succesVO) {
		this.succesVO = succesVO;
	}
}
