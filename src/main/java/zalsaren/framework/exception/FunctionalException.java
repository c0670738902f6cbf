package zalsaren.framework.exception;

import zalsaren.framework.vo.ErrorVO;

/**
 *
 * Module Exception Fonctionnelle
 *
 */
public class FunctionalException extends GenericException {

	/** version */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructeur à partir d'un code d'erreur
	 *
	 * @param cdError
	 *            code d'erreur
	 *
	 */
	public FunctionalException(String cdError) {
		// The code becomes the cdError of a new ErrorVO, not the exception message.
		super(cdError);
	}

	/**
	 * Constructeur à partir d'un ErrorVO
	 *
	 * @param error
	 *            objet ErrorVO
	 *
	 */
	public FunctionalException(ErrorVO error) {
		super(error);
	}
}
