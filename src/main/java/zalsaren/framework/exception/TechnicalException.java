package zalsaren.framework.exception;

import zalsaren.framework.vo.ErrorVO;

/**
 *
 * Module Exception technique
 *
 */

public class TechnicalException extends GenericException {

	/** version */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructeur
	 *
	 * @param cdError
	 *            code d'erreur
	 */
	public TechnicalException(String cdError) {
		// The text becomes the error code, not the exception message.
		super(cdError);
	}

	/**
	 * Constructeur à partir d'un objet ErrorVO
	 *
	 * @param error
	 *            objet ErrorVO
	 *
	 */
	public TechnicalException(ErrorVO error) {
		super(error);
	}
}
