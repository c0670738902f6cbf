package zalsaren.framework.exception;

import zalsaren.framework.vo.ErrorVO;

/**
 *
 * Module Exception Authentification
 *
 */
public class AuthentificationException extends GenericException {

	/** version */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructeur à partir d'un code d'erreur
	 *
	 * @param cdError
	 *            code d'erreur
	 *
	 */
	public AuthentificationException(String cdError) {
		// The code becomes the cdError of a new ErrorVO.
		super(cdError);
	}

	/**
	 * Constructeur à partir d'un erroVO
	 *
	 * @param error
	 *            objet ErrorVO
	 *
	 */
	public AuthentificationException(ErrorVO error) {
		// The given ErrorVO is kept as is.
		super(error);
	}

}
