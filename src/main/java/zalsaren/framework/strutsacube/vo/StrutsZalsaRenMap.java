package zalsaren.framework.strutsacube.vo;

import java.util.HashMap;

/**
 * Specific class based on a hash map used in serialization of hashmaps in struts
 * 
 *
 */
public class StrutsZalsaRenMap extends HashMap<String, Object>{
	
}
