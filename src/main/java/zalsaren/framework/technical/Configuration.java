/*
 * Wraps one properties resource bundle and offers typed lookups over it. The bundle is loaded
 * once, in the constructor, by base name from the classpath. Each lookup failure, including a
 * missing key or a value that cannot be parsed, is rethrown as ConfigurationException, which is
 * unchecked because no method here declares it.
 */
package zalsaren.framework.technical;

import zalsaren.framework.exception.ConfigurationException;

import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Configuration
{
    private ResourceBundle m_Config;
    
    public Configuration(String nomFichierConfig)
    {
        try
        {
            m_Config = PropertyResourceBundle.getBundle(nomFichierConfig);
        }
        catch(Exception e)
        {
            throw new ConfigurationException(this.getClass().getName(),"Fichier de configuration \"" +nomFichierConfig+".properties\" manquant.",e);
        }
    }
    
    public boolean getBoolean(String nom)
    {
        Boolean t_boolean;
        try
        {
            // new Boolean gives true only for "true" in any letter case; "yes" or "1" give false
            // without error, so only a missing key throws.
            t_boolean = new Boolean(m_Config.getString(nom));
        }
        catch(Exception e)
        {
            throw new ConfigurationException(this.getClass().getName(),"Ressource manquante : "+nom,e);
        }
        
        return t_boolean.booleanValue();
    }
    
    public int getInt(String nom)
    {
        Integer t_int;        
        try
        {
            // A non-numeric value such as "12a" also lands in this catch and is reported as a
            // missing resource.
            t_int = new Integer(m_Config.getString(nom));
        }
        catch(Exception e)
        {
            throw new ConfigurationException(this.getClass().getName(),"Ressource manquante : "+nom,e);
        }
        
        return t_int.intValue();
    }
    
    public String getString(String nom)
    {
        try
        {
            return m_Config.getString(nom);
        }
        catch(Exception e)
        {
            throw new ConfigurationException(this.getClass().getName(),"Ressource manquante : "+nom,e);
        }
    }
    
    public Enumeration getKeys()
    {
        return m_Config.getKeys();
    }
}
