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
 * Reads typed session attributes. request.getSession() creates a session if none exists, so on a
 * new session every attribute is reported as missing (ERR-FCT-10).
 */
public class GetSession
{
    private static Logger m_LoggerZalsaren = BuildLogger.getLogger();
    private static String THIS_CLASS = "[zalsaren.framework.utility.GetSession]";

    public static int getInt(HttpServletRequest request, String id) throws FunctionalException, TechnicalException
    /**
     * Cette méthode retourne l'élément de la session associé à la clé id dans l'entrée request. Elle est similaire à getInteger
     * @param request la requête http
     * @param id la clé id 
     * @return int 
     */
    {
        return(getInteger(request, id).intValue());     
    }

    public static Integer getInteger(HttpServletRequest request, String id) throws FunctionalException, TechnicalException
    /**
     * Cette méthode retourne l'objet de session associé à la clé id dans l'entrée request
     * @param request la requête http
     * @param id la clé id 
     * @return Integer 
     */
    {
        Integer retour = null;

        try
        {
            // The attribute's toString text is parsed, so an Integer, a Long within int range or a
            // numeric String are all accepted.
            Object o = request.getSession().getAttribute(id);
            retour = new Integer(o.toString());
        }
        catch(NullPointerException funE)
        {
          // A null attribute ends up here through o.toString(). Any other NullPointerException in
          // the try block is reported the same way.
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-10", labelManag));
          throw new FunctionalException(new ErrorVO("ERR-FCT-10",
                                                    id,
                                                    funE.getMessage(),
                                                    true,
                                                    false,
                                                    false));
        }
        catch(NumberFormatException funE)
        {
          // Text that is not a valid int, including a Long beyond the int range, gives ERR-FCT-12.
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-12", labelManag));
          throw new FunctionalException(new ErrorVO("ERR-FCT-12",
                                                    id,
                                                    funE.getMessage(),
                                                    true,
                                                    false,
                                                    false));
        }
        return(retour);
    }

    public static long getLong(HttpServletRequest request, String id) throws FunctionalException, TechnicalException
    /**
     * Cette méthode retourne l'élément de la session associé à la clé id dans l'entrée request
     * @param request la requête http
     * @param id la clé id 
     * @return long 
     */
    {
        Long retour = null;

        try
        {
            Object o = request.getSession().getAttribute(id);
            // The toString text is parsed as a long, so an Integer attribute is accepted too.
            retour = new Long(o.toString());
        }
        catch(NullPointerException funE)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-10", labelManag));
          
          throw new FunctionalException(new ErrorVO("ERR-FCT-10",
                                                    id,
                                                    funE.getMessage(),
                                                    true,
                                                    false,
                                                    false));
        }
        catch(NumberFormatException funE)
        {
            
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-12", labelManag));
          throw new FunctionalException(new ErrorVO("ERR-FCT-12",
                                                    id,
                                                    funE.getMessage(),
                                                    true,
                                                    false,
                                                    false));
        }
        return(retour.longValue());
    }

    public static String getString(HttpServletRequest request, String id) throws TechnicalException, FunctionalException
    /**
     * Cette méthode retourne l'élément de la session associé à la clé id dans l'entrée request
     * @param request la requête http
     * @param id la clé id 
     * @return String 
     */
    {
        Object  objet = null;

        objet = request.getSession().getAttribute(id);
        if (null == objet)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-10", labelManag));

          throw new FunctionalException(new ErrorVO("ERR-FCT-10",
                                                    id,
                                                    "",
                                                    true,
                                                    false,
                                                    false));
        }
        // A non-String attribute fails here with a ClassCastException, which is not turned into a
        // FunctionalException.
        return((String) objet);
    }

    public static String getNotEmptyString(HttpServletRequest request, String id) throws FunctionalException, TechnicalException
    /**
     * Cette méthode retourne la chaine de caractère de la session associé à la clé id dans l'entrée request. Si la chaine est vide, une exception est levée.
     * @param request la requête http
     * @param id la clé id 
     * @return String 
     */
    {
        String chaine = getString(request, id);
        // Only the exact empty string is rejected, with its own code ERR-FCT-11.
        if ("".equals(chaine))
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",id);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-FCT-11", labelManag));
          throw new FunctionalException(new ErrorVO("ERR-FCT-11",
                                                    id,
                                                    "",
                                                    true,
                                                    false,
                                                    false));
        }
        return(chaine);
    }
}
