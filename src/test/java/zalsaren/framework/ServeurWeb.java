/*
 * Starts a single embedded Jetty server on the first call to demarrer and keeps it in static
 * fields, so every test class in the JVM shares it. envoyer calls demarrer itself, so tests need
 * no setup order. Requests go through HttpURLConnection to the port the server bound, and the
 * answer comes back as a Reponse holding the status, two headers and the whole body. Lanceur runs
 * a Struts Action directly with a mapping built by hand.
 */
package zalsaren.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

import zalsaren.framework.strutsacube.StrutsZalsaRenServlet;

/**
 * L'application web d'exemple (src/main/webapp, complétée par src/test/webapp) servie par Jetty sur
 * un port libre de 127.0.0.1, une fois pour tous les tests.
 */
public class ServeurWeb {

	private static Server serveur;
	private static WebAppContext webapp;

	/**
	 * The synchronized method with the null check starts the server only once, even on concurrent
	 * first calls, and later calls return the same context.
	 */
	public static synchronized WebAppContext demarrer() throws Exception {
		if (serveur == null) {
			// Port 0 lets the system pick a free port; envoyer reads the real port from the
			// connector once the server has started.
			serveur = new Server(new InetSocketAddress("127.0.0.1", 0));
			webapp = new WebAppContext();
			webapp.setContextPath("/");
			// The first folder wins over the second, and both are relative to the working
			// directory, so the tests must run from the project root.
			webapp.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/webapp" }));
			webapp.setParentLoaderPriority(true);
			webapp.addServlet(Lanceur.class, "/lanceur/*");
			// This second StrutsZalsaRenServlet reads its own configuration file, named by the
			// config init parameter.
			webapp.addServlet(StrutsZalsaRenServlet.class, "/strutsacube-riche")
					.setInitParameter("config", "/WEB-INF/strutsacube-riche.xml");
			serveur.setHandler(webapp);
			serveur.start();
		}
		return webapp;
	}

	public static Reponse get(String chemin, String langue) throws Exception {
		return envoyer(chemin, langue, null, null);
	}

	/** Envoie la requête (POST du corps s'il y en a un) et lit la réponse. */
	public static Reponse envoyer(String chemin, String langue, String contentType, byte[] corps) throws Exception {
		demarrer();
		int port = ((ServerConnector) serveur.getConnectors()[0]).getLocalPort();
		HttpURLConnection connexion = (HttpURLConnection) new URL("http://127.0.0.1:" + port + chemin).openConnection();
		if (langue != null) {
			connexion.setRequestProperty("Accept-Language", langue);
		}
		if (corps != null) {
			connexion.setDoOutput(true);
			connexion.setRequestProperty("Content-Type", contentType);
			OutputStream out = connexion.getOutputStream();
			out.write(corps);
			out.close();
		}
		Reponse reponse = new Reponse();
		reponse.statut = connexion.getResponseCode();
		reponse.contentType = connexion.getContentType();
		reponse.disposition = connexion.getHeaderField("Content-Disposition");
		// HttpURLConnection throws from getInputStream on 4xx and 5xx, so the body then comes from
		// getErrorStream, which can be null; a null stream gives an empty body.
		InputStream in = reponse.statut < 400 ? connexion.getInputStream() : connexion.getErrorStream();
		reponse.corps = in == null ? new byte[0] : lire(in);
		return reponse;
	}

	/** Lit un flux jusqu'à sa fin. */
	public static byte[] lire(InputStream flux) throws IOException {
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		byte[] tampon = new byte[8192];
		for (int lu; (lu = flux.read(tampon)) != -1;) {
			octets.write(tampon, 0, lu);
		}
		return octets.toByteArray();
	}

	public static class Reponse {
		public int statut;
		public String contentType;
		public String disposition;
		public byte[] corps;

		public String texte() throws IOException {
			// ISO-8859-1 maps each byte to exactly one char, so any body, even a PDF, becomes a
			// string without loss; tests that need UTF-8 decode corps themselves.
			return new String(corps, "ISO-8859-1");
		}
	}

	/**
	 * Lance une action de test (paramètre action) comme la servlet Struts : son forward success va
	 * vers le paramètre cible, son forward file n'a pas de path.
	 */
	public static class Lanceur extends HttpServlet {
		private static final long serialVersionUID = 1L;

		protected void service(HttpServletRequest request, HttpServletResponse response)
				throws ServletException, IOException {
			try {
				// The action class is named by the action parameter and built with its no-arg
				// constructor, then given the ActionServlet that Struts stored in the servlet
				// context.
				Action action = (Action) Class.forName(request.getParameter("action")).newInstance();
				action.setServlet((ActionServlet) getServletContext().getAttribute(Globals.ACTION_SERVLET_KEY));
				ActionMapping mapping = new ActionMapping();
				// success forwards to the cible parameter; with no cible its path is null.
				mapping.addForwardConfig(new ActionForward("success", request.getParameter("cible"), false));
				mapping.addForwardConfig(new ActionForward("file", null, false));
				ActionForward forward = action.execute(mapping, null, request, response);
				// A null path, from the file forward or from success without cible, means the
				// action wrote the response itself, so nothing is forwarded.
				if (forward.getPath() != null) {
					request.getRequestDispatcher(forward.getPath()).forward(request, response);
				}
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new ServletException(e);
			}
		}
	}
}
