/*
 * Creates objects by reflection: it loads the named class, calls its no-argument constructor and
 * returns the result as a plain Object for the caller to cast. Each of the three reflective
 * failures is logged and then rethrown as a TechnicalException. That exception carries label
 * ERR-TEC-03, with the class name as parameter 0.
 */
package zalsaren.framework.integration;

import zalsaren.framework.exception.TechnicalException;
import zalsaren.framework.technical.Label;
import zalsaren.framework.technical.LabelManager;
import zalsaren.framework.technical.log.BuildLogger;
import zalsaren.framework.vo.ErrorVO;

import org.apache.log4j.Logger;

public class DAOFactoryImpl implements DAOFactory
{
    private static Logger m_LoggerZalsaren = BuildLogger.getLogger();
    /**
     * Built from getClass(), so a subclass logs under its own name.
     */
    protected String THIS_CLASS = "["+this.getClass().getName()+"]";

    public Object createDAO( String className ) throws TechnicalException
    {
	try
	{
	    // The class needs a public no-argument constructor, and a checked exception thrown by that
	    // constructor passes through without being caught.
	    return Class.forName( className ).newInstance();
	}
	catch (InstantiationException funE)
	{
	    LabelManager labelManag = new LabelManager();
	    labelManag.addParameter("0", className);
	    m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-TEC-03", labelManag));
	    throw new TechnicalException(new ErrorVO("ERR-TEC-03", Label.getLabel("ERR-TEC-03", labelManag),funE.getMessage(), true, false, false));
	}
	catch (IllegalAccessException funE)
	{
	    LabelManager labelManag = new LabelManager();
	    labelManag.addParameter("0", className);
	    m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-TEC-03", labelManag));
	    throw new TechnicalException(new ErrorVO("ERR-TEC-03", Label.getLabel("ERR-TEC-03", labelManag),funE.getMessage(), true, false, false));
	}
	catch (ClassNotFoundException funE)
	{
	    LabelManager labelManag = new LabelManager();
	    labelManag.addParameter("0", className);
	    m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-TEC-03", labelManag));
	    throw new TechnicalException(new ErrorVO("ERR-TEC-03", Label.getLabel("ERR-TEC-03", labelManag),funE.getMessage(), true, false, false));
	}		
    }
}
