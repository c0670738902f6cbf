/*
 * Holds placeholder id-to-value pairs for Label.getLabel; adding an existing id overwrites its
 * value.
 */
package zalsaren.framework.technical;

import java.util.HashMap;
import java.util.Vector;

public class LabelManager
{
    private HashMap<String, String> parameters  = null;
    
    public LabelManager()
    {
        parameters = new HashMap<String, String>();
    }
    
    public void addParameter(String id, String value)
    {
        parameters.put(id, value);
    }
    
    public Vector getParameterKeys()
    {
        // Returns a new copy of the keys in HashMap order, which is unspecified.
        return (new Vector(parameters.keySet()));
    }
    public String getParameterValue(String id)
    {
        return (parameters.get(id));
    }
}
