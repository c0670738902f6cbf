package zalsaren.framework.vo;

import java.io.Serializable;

/**
 * Succès d'une action, affiché après une transformation supplémentaire sans erreur.
 */
public class SuccesVO implements Serializable
{
	/**
	 * There are no fields. Its presence alone marks success, and it is rendered as an empty
	 * SuccesVO element.
	 */
	private static final long serialVersionUID = 1L;
}
