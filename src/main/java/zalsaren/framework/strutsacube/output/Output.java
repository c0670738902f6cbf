/*
 * Base type for output formats: each subclass turns a destination stream into a JAXP Result that a
 * transformation writes into. It also carries a name, an errors stylesheet path and the servlet
 * config.
 */
package zalsaren.framework.strutsacube.output;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.xml.transform.Result;

public abstract class Output 
{	
	protected String name;
	protected String errorsStyleSheet;

	protected ServletConfig servletConfig;
	
	public String getErrorsStyleSheet() {
		return errorsStyleSheet;
	}

	public void setErrorsStyleSheet(String errorsStyleSheet) {
		this.errorsStyleSheet = errorsStyleSheet;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract Result getResult(OutputStream out) throws IOException, ServletException ;

	public void setServletConfig (ServletConfig sc)
	{
		servletConfig = sc;
	}

	public ServletConfig getServletConfig() {
		return servletConfig;
	}

}
