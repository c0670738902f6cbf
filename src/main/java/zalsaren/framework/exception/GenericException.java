package zalsaren.framework.exception;

import zalsaren.framework.vo.ErrorVO;

/**
 * Module Exception générique
 *
 */
public class GenericException extends Exception {

	/** version */
	private static final long serialVersionUID = 1L;

	/** la VO contenant l'erreur */
	private ErrorVO error = null;

	/**
	 * Constructeur à partir d'un code d'erreur
	 *
	 * @param cdError
	 *            code d'erreur
	 *
	 */
	public GenericException(String cdError) {
		// The Throwable message stays null, so getMessage() returns null for exceptions built from
		// a code.
		error = new ErrorVO();
		error.setCdError(cdError);
	}

	/**
	 * Constructeur à partir d'un objet ErrorVO
	 *
	 * @param error
	 *            objet errorVO
	 *
	 */
	public GenericException(ErrorVO error) {
		// May be null, in which case getLabel throws a NullPointerException.
		this.error = error;
	}

	/**
	 * Consultation erreur
	 *
	 * @return l'erreur
	 */
	public ErrorVO getError() {
		return error;
	}

	/**
	 * Consultation libellé
	 *
	 * @return le code d'erreur
	 */
	public String getLabel() {
		return error.getCdError();
	}
}
