/*
 * Output that wraps the stream in a StreamResult, so the transformation writes straight to it, and
 * reports text/plain as its MIME type.
 */
package zalsaren.framework.strutsacube.output;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

public class PlainTextOutput extends Output 
{
	public String getMimeType() {
		return "text/plain";
	}

	public Result getResult (OutputStream out) throws IOException, ServletException
	{
		return new StreamResult(out);
	}
}
