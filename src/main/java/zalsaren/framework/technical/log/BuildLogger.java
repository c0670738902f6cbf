/*
 * Returns log4j loggers with additivity turned off, so that events reach only their own appenders.
 * It also records the current user under the thread-local MDC key "user", and freeLogger removes
 * that key from the calling thread.
 */
package zalsaren.framework.technical.log;

import zalsaren.framework.technical.Constants;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class BuildLogger
{
    public static Logger getLogger() 
    {
        Logger logger = Logger.getLogger("zalsaren.framework.technical.log");
        MDC.put( "user",Constants.LIBELLE_USER_INCONU);
        logger.setAdditivity(false);
        return logger ;
    }

    public static Logger getLogger(HttpServletRequest request) 
    {
        String userLogName = null;
        Logger logger = 
            Logger.getLogger(Constants.NOM_LOGGER);
        // When there is no authenticated principal, the unknown-user label is logged instead.
        if (null != request.getUserPrincipal())
        {
            userLogName = request.getUserPrincipal().getName();
        }
        else userLogName = Constants.LIBELLE_USER_INCONU;
        MDC.put( "user",userLogName);
        logger.setAdditivity(false);
        return logger ;
    }
    
    public static void freeLogger()
    {
        MDC.remove("user");
    }
}
