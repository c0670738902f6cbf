package zalsaren.framework.utility;

import zalsaren.framework.exception.FunctionalException;
import zalsaren.framework.exception.TechnicalException;
import zalsaren.framework.technical.Label;
import zalsaren.framework.technical.LabelManager;
import zalsaren.framework.technical.log.BuildLogger;
import zalsaren.framework.vo.ErrorVO;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Reads typed HTTP request parameters. An absent, empty or non-numeric value is logged and thrown
 * as a FunctionalException carrying the parameter name.
 */
public class GetRequest
{
    private static Logger m_LoggerZalsaren = BuildLogger.getLogger();
    private static String THIS_CLASS = "[zalsaren.framework.utility.GetRequest]";
    
    public static int getInt(HttpServletRequest request, String id)
    throws FunctionalException, TechnicalException
    /**
     * Cette méthode retourne la valeur entière associée à la clé id dans l'entrée request
     * @param request la requête http
     * @param id la clé id 
     * @return int
     */
    {
        // Delegates to getInteger, so a missing or non-numeric parameter raises the same errors.
        return(getInteger(request, id).intValue());     
    }
    
    public static String getString(HttpServletRequest request, String id)
        throws TechnicalException, FunctionalException
    /**
     * Cette méthode retourne la valeur de la String associée à la clé id dans l'entrée request
     * @param request la requête http
     * @param id la clé id 
     * @return String
     */
    {
        // A parameter sent with no value comes back as "", not null, so it passes this check. Use
        // getNotEmptyString to reject it.
        String parameterValue = request.getParameter(id);
        if (null == parameterValue)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          // Label.getLabel can itself throw a TechnicalException, which then replaces the
          // functional error below.
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-07", labelManag));
          // The second ErrorVO argument is the raw parameter name, not the label text that was
          // logged.
          throw new FunctionalException(new ErrorVO("ERR-FCT-07",
                                                    id,
                                                    "",
                                                    true,
                                                    false,
                                                    false));
        }
        return parameterValue;     
    }
    
    public static String getNotEmptyString(HttpServletRequest request, String id)
    throws FunctionalException, TechnicalException
    /**
     * Cette méthode retourne la valeur de la String associée à la clé id dans l'entrée request. Si la String est vide, une exception est levée.
     * @param request la requête http
     * @param id la clé id 
     * @return String
     */
    {
        String parameterValue = getString(request,id);
        // Only the exact empty string is rejected, so a value made of spaces passes.
        if ("".equals(parameterValue))
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-08", labelManag));
          throw new FunctionalException(new ErrorVO("ERR-FCT-08",
                                                    id,
                                                    "",
                                                    true,
                                                    false,
                                                    false));
        }

        return parameterValue;     
    }
    /** 
     * Cette méthode retourne la valeur de l'Integer associé à la clé id dans l'entrée request
     * @param request la requête http
     * @param id la clé id 
     * @return Integer
     */
    public static Integer getInteger(HttpServletRequest request, String id)
    throws FunctionalException, TechnicalException
    {
        Integer theInteger = null;
        String theIntegerString = null;
        
        theIntegerString = request.getParameter(id);
        if (null == theIntegerString)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-07", labelManag));

          throw new FunctionalException(new ErrorVO("ERR-FCT-07",
                                                    id,
                                                    "",
                                                    true,
                                                    false,
                                                    false));
        }
        try
        {
            // Only digits with an optional leading sign are accepted. Surrounding spaces, decimals
            // or values outside the int range throw NumberFormatException and become ERR-FCT-09.
            theInteger = new Integer(theIntegerString);
        }
        catch (NumberFormatException funE)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-09", labelManag));

          throw new FunctionalException(new ErrorVO("ERR-FCT-09",
                                                    id,
                                                    "",
                                                    true,
                                                    false,
                                                    false));
        }
        return(theInteger);
    }

    /** 
     * Cette méthode retourne la valeur du Long associé à la clé id dans l'entrée request
     * @param request la requête http
     * @param id la clé id 
     * @return Long 
     */
    public static long getLong(HttpServletRequest request, String id)
    throws FunctionalException, TechnicalException
    {
        Long theLong = null;
        String theLongString = null;
        
        theLongString = request.getParameter(id);
        if (null == theLongString)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-07", labelManag));
          throw new FunctionalException(new ErrorVO("ERR-FCT-07",
                                                    id,
                                                    "",
                                                    true,
                                                    false,
                                                    false));
        }
        try
        {
            // The same rules as getInteger apply, over the long range.
            theLong = new Long(theLongString);
        }
        catch (NumberFormatException funE)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-09", labelManag));
          throw new FunctionalException(new ErrorVO("ERR-FCT-09",
                                                    id,
                                                    "",
                                                    true,
                                                    false,
                                                    false));
        }
        return(theLong.longValue());
    }
}
