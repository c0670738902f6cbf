package zalsaren.framework.exception;

import zalsaren.framework.vo.ErrorVO;

/**
 *
 * Module Exception DAO
 *
 */
public class DAOException extends GenericException {

	/** version */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructeur
	 *
	 * @param cdError
	 *            code d'erreur
	 */
	public DAOException(String cdError) {
		// The code becomes the cdError of a new ErrorVO.
		super(cdError);
	}

	/**
	 * Constructeur à partir d'un ErrorVO
	 *
	 * @param error
	 *            objet ErrorVO
	 *
	 */
	public DAOException(ErrorVO error) {
		super(error);
	}
}
