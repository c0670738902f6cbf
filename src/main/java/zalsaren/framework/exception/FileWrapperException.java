package zalsaren.framework.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;

/**
 * ZALSARENFramework gère le transport des fichiers, particulièrement les upload de
 * fichiers. la librairie apache.commons.fileupload est utilisée pour faciliter
 * leur exploitation, qu'ils soient envoyés vers le système de sauvegarde en
 * fichier final ou vers la base de données conçue à cet effet, les fichiers
 * peuvent être récupérés à partir d'un fichier où en base de données. <br>
 * <br>
 * Plusieurs méthodes sont mises à disposition. Pour plus d'informations
 * consultez la classe <b>FileWrapper</b><br>
 * 
 * @see zalsaren.framework.technical.file.FileWrapper
 */
public class FileWrapperException extends RemoteException {

	/**
	 * Constante utilisée pour la sérialisation de l'exception.
	 */
    private static final long serialVersionUID = 1L;

    /**
	 * Exception originale.
	 */
	protected Throwable m_OriginalException;

	/**
	 * Crée une nouvelle exception de type FileWrapperException. <br>
	 * 
	 * @param message message de l'exception.
	 */
	public FileWrapperException(String message) {
		// Without a cause, getOriginalException() returns null and the print methods print only
		// this exception's own trace.
		super(message);
	}

	/**
	 * Crée une nouvelle exception de type FileWrapperException. <br>
	 * 
	 * @param message message de l'exception.
	 * @param ex      exception originale.
	 */
    public FileWrapperException(String message, Throwable ex) {
        // The cause is kept only in m_OriginalException, so the print overrides below can append
        // its trace after this one.
        super(message);
        m_OriginalException = ex;
    }

	/**
	 * Retourne l'exception originale causant l'exception. <br>
	 * 
	 * @return L'exception initiale.
	 */
	public Throwable getOriginalException() {
		return m_OriginalException;
	}

	/**
	 * Appelle la méthode «printStackTrace()» sur l'exception originale et
	 * sur l'exception en question, s'il y a.
	 */
	public void printStackTrace() {
		// This exception's own trace is printed first, then the original one, and both go to the
		// same stream.
		super.printStackTrace();
		if (m_OriginalException != null)
			m_OriginalException.printStackTrace();
	}

	/**
	 * Appelle la méthode «printStackTrace(...)» sur l'exception originale
	 * et sur l'exception en question, s'il y a.
	 * 
	 * @param stream Flux où imprimer la stack trace.
	 */
	public void printStackTrace(PrintStream stream) {
		// Same order as printStackTrace(): this trace first, then the original one on the same
		// stream.
		super.printStackTrace(stream);
		if (m_OriginalException != null)
			m_OriginalException.printStackTrace(stream);
	}

	/**
	 * Appelle la méthode «printStackTrace(...)» sur l'exception originale
	 * et sur l'exception en question, s'il y a.
	 * 
	 * @param stream Flux où imprimer la stack trace.
	 */
	public void printStackTrace(PrintWriter stream) {
		super.printStackTrace(stream);
		if (m_OriginalException != null)
			m_OriginalException.printStackTrace(stream);
	}
}
