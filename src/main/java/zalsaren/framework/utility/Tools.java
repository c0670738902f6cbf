/*
 * Provides static helpers: an inverted int-to-Boolean mapping, the current time in milliseconds, a
 * hex-rendered message digest of a string, and a configuration lookup that rejects missing or
 * empty values. Failures in the last two helpers are logged with this class's tag. They are then
 * rethrown as TechnicalException, carrying a label id and its parameters.
 */
package zalsaren.framework.utility;

import zalsaren.framework.exception.ConfigurationException;
import zalsaren.framework.exception.TechnicalException;
import zalsaren.framework.technical.Configuration;
import zalsaren.framework.technical.Constants;
import zalsaren.framework.technical.Label;
import zalsaren.framework.technical.LabelManager;
import zalsaren.framework.technical.log.BuildLogger;
import zalsaren.framework.vo.ErrorVO;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.apache.log4j.Logger;

public class Tools
{
    private static Logger m_LoggerZalsaren = BuildLogger.getLogger();
    /**
     * Tag put in front of every error this class logs.
     */
    private static String THIS_CLASS = "["+Tools.class.getName()+"]";

    /**
     * Convertit un entier en Boolean Java. Si l'entier vaut 0, renvoit TRUE sinon FALSE.
     * @param entier
     * @return un Boolean Java
     */
    public static Boolean intToBoolean(int entier)
    {
        // Zero maps to TRUE, and every other value, such as 1 or -1, maps to FALSE.
        return(entier == 0) ? Boolean.TRUE : Boolean.FALSE;
    }
    
    public static long getTimeStamp()
    /**
     * Renvoit la date et l'heure sous la forme d'un entier long
     * @return la date et l'heure
     */
    {
        Date date = new Date();
        // Milliseconds since the Unix epoch, the same value System.currentTimeMillis returns.
        return(date.getTime());
    }
    
    public static String encryptString(String theString) throws TechnicalException
    /**
     * Encrypte un mot de passe.
     * Algortihme d'encryption SHA (paramètre "SHA" dans le fichier Constants.java du Fw)
     * @param theString
     */
    {
        MessageDigest messageDigest  = null;
        byte[]        digest         = null;
        String        encryptedStr   = null;
                
        try
        {
            /*
             * The digest of the string is converted to a hexadecimal string.
             */
            messageDigest = MessageDigest.getInstance(Constants.METHODE_ENCODAGE_MDP);
            // getBytes uses the platform default charset, so the same text gives the same digest
            // only where that charset is the same. A null argument throws NullPointerException
            // here, and it is not caught.
            messageDigest.update(theString.getBytes());
            // digest() also resets the MessageDigest, though a new instance is fetched on every
            // call anyway.
            digest = messageDigest.digest();
            encryptedStr = HexadecimalConverter.convert(digest);
        }
        catch (NoSuchAlgorithmException funE)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",Constants.METHODE_ENCODAGE_MDP);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-TEC-19", labelManag));
          // Both caught failures produce the same ERR-TEC-19 error, with the algorithm name as
          // parameter 0.
          throw new TechnicalException(new ErrorVO("ERR-TEC-19",
                                                    Constants.METHODE_ENCODAGE_MDP,
                                                    funE.getMessage(),
                                                    true,
                                                    false,
                                                    false));
        }
        catch (IllegalArgumentException funE)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",Constants.METHODE_ENCODAGE_MDP);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-TEC-19", labelManag));
          throw new TechnicalException(new ErrorVO("ERR-TEC-19",
                                                   Constants.METHODE_ENCODAGE_MDP,
                                                   funE.getMessage(),
                                                   true,
                                                   false, 
                                                   false));
        }

        return(encryptedStr);
    }
    
    /**
     * theKey serves only to label errors; the value itself is read under resourceName.
     */
    static public  String obtenirValeur(Configuration theConf, String theKey, String resourceName) throws TechnicalException
    /**
     * UTILISATION INTERNE
     */
    {
        String value = null;
        
        try
        {
            // ConfigurationException is unchecked, so this catch is what turns a missing key into
            // a TechnicalException.
            value = theConf.getString(resourceName);
        } 
        catch (ConfigurationException funE)
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",theKey);
          labelManag.addParameter("1",resourceName);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-TEC-02", labelManag));
          throw new TechnicalException(new ErrorVO("ERR-TEC-02",
                                                   theKey + ";" + resourceName,
                                                   funE.getMessage(),
                                                   true,
                                                   false, 
                                                   false));
        }
        // A key that is present with an empty value is rejected the same way as a missing one.
        // Parameters 0 and 1 carry theKey and resourceName, and the detail joins them with a
        // semicolon, for example "db;db.url".
        if (value == null || value.equals(""))
        {
          LabelManager labelManag = new LabelManager();
          labelManag.addParameter("0",theKey);
          labelManag.addParameter("1",resourceName);
          m_LoggerZalsaren.error(THIS_CLASS + Label.getLabel("ERR-TEC-02", labelManag));
          throw new TechnicalException(new ErrorVO("ERR-TEC-02",
                                                   theKey + ";" + resourceName,
                                                   "",
                                                   true,
                                                   false, 
                                                   false));
        }
        return(value);
    }
}
