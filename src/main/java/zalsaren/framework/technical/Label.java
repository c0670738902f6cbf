/*
 * Resolves a message id from the libelles bundle and fills the bracketed placeholders in it with
 * values from a LabelManager.
 */
package zalsaren.framework.technical;

import zalsaren.framework.exception.TechnicalException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Label
{
    public static String getLabel(String id,LabelManager parameters) throws TechnicalException
    {
        ResourceBundle rb = null;
        Locale locale = null;
                
        try
        {
            // An empty locale makes getBundle return the base libelles file whatever the JVM
            // default locale is.
            locale = new Locale("");
             
            rb = ResourceBundle.getBundle(Constants.FICHIER_LIBELLES, locale);
        }
        catch (MissingResourceException funE)
        {
            throw new TechnicalException("Fichier de libelles " + Constants.FICHIER_LIBELLES +  " inacessible");
        }
        
        // An unknown id throws MissingResourceException, which is unchecked and not wrapped.
        String label = rb.getString(id);
        
        
        if ((null != parameters) && (null != label))
        {
            Vector parameters_keys = parameters.getParameterKeys();
            for (int i = 0; i < parameters_keys.size(); i++)
            {
                String key = (String)parameters_keys.get(i);
                String value = parameters.getParameterValue(key);
                if (null == value) value = "";
                // Each key k replaces every literal "[k]", and quoting keeps brackets, $ and
                // backslashes literal; for example, label "Class [0] missing" with 0 = "a.B" gives
                // "Class a.B missing".
                label = label.replaceAll(Pattern.quote("[" + key + "]"),Matcher.quoteReplacement(value));
            }
        }
        return label;
    }
}
