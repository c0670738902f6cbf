/*
 * Caches one Configuration per file name in a static table, building it on first request under the
 * table's lock so concurrent callers share one instance.
 */
package zalsaren.framework.technical;

import java.util.Hashtable;

public class ConfigurationManager
{
    private static Hashtable<String, Configuration> m_Instance = new Hashtable<String, Configuration>();

    public static Configuration getInstance(String nomFichierConfig)
    {
        if (m_Instance.get(nomFichierConfig) == null)
        {
            synchronized (m_Instance)
            {
                if (m_Instance.get(nomFichierConfig) == null)
                {
                    // If the constructor throws, nothing is stored and the next call retries.
                    m_Instance.put(nomFichierConfig, new Configuration(
                            nomFichierConfig));
                }
            }
        }

        return m_Instance.get(nomFichierConfig);
    }
}
