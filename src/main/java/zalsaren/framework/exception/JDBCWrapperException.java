/*
 * A checked RemoteException that can carry a second throwable besides its message. Each
 * printStackTrace overload prints this exception's trace and then the carried one's to the same
 * target, so both appear when the wrapper is logged.
 */
package zalsaren.framework.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RemoteException;

public class JDBCWrapperException extends RemoteException
{
	private static final long serialVersionUID = 1L;

	protected Throwable m_OriginalException;
	
	public JDBCWrapperException(String message)
	{
		super(message);
	}
	
	public JDBCWrapperException(String message, Throwable originalEx)
	{
		super(message);
		// Stored only here and not handed to the superclass, so the overrides below are what print
		// it.
		m_OriginalException = originalEx;
	}
	
	public Throwable getOriginalException(){
		return m_OriginalException;
	}
	
	public void printStackTrace()
	{
		super.printStackTrace();
		if (m_OriginalException != null)
			m_OriginalException.printStackTrace();
	}
	
	public void printStackTrace(PrintStream s)
	{
		super.printStackTrace(s);
		if (m_OriginalException != null)
			m_OriginalException.printStackTrace(s);
	}
	
	public void printStackTrace(PrintWriter s)
	{
		super.printStackTrace(s);
		if (m_OriginalException != null)
			m_OriginalException.printStackTrace(s);
	}
}
