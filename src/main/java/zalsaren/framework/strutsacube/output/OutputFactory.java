/*
 * Registry that maps a lowercased format name to an Output and picks one for a request, either
 * from an explicit extension or from the path's suffix.
 */
package zalsaren.framework.strutsacube.output;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

public class OutputFactory {

	private Logger logger = Logger.getLogger(getClass());
	private final String THIS_CLASS = "[" + getClass().getCanonicalName() + "] ";
	
	ServletContext context; 
	
	private Map <String, Output> outputs;
	
	public OutputFactory ()
	{
		outputs = new HashMap<String, Output> ();
	}
	
	public void addOutput (Output output)
	{
		outputs.put (output.getName().toLowerCase(), output);
	}
	
	/**
	 * An explicit extension wins, otherwise the text after the last dot of path is used, and "xml"
	 * is the fallback. For "report.PDF" the lookup key becomes "pdf". For ".profile" the dot sits
	 * at index 0, so no extension is taken and "xml" is looked up. Returns null when nothing is
	 * registered under the key.
	 */
	public Output getOutput (String extension, String path)
	{
		logger.info(THIS_CLASS + "getting extension " + extension + ", for path " + path);
		if (extension == null)
		{
			if (path != null)
			{
				int posExt = path.lastIndexOf(".");
				if (posExt > 0)
				{
					extension = path.substring (posExt + 1);
				}
			}
		}
		if (extension == null)
		{
			extension = "xml";
		}
		
		return outputs.get (extension.toLowerCase());
		
	}
	
}
