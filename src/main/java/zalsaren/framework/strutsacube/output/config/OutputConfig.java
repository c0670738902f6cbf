/*
 * Groups flag and display-mode constants; they are instance fields rather than static ones, so
 * reading them needs an OutputConfig instance.
 */
package zalsaren.framework.strutsacube.output.config;

public class OutputConfig {

	  
	public final boolean DATA_ONLY = true;
	public final boolean USE_MAPPING = true;	
	public final boolean NO_MAPPING = true;
	
	// DISPLAY MODES
	public final String DEBUG_XML = "debugxml";
	public final boolean USE_STYLESHEET = true;
	public final boolean NO_STYLESHEET = false;
}
