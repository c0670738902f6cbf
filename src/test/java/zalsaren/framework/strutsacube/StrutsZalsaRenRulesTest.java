/*
 * Checks the rules StrutsZalsaRenServlet relies on, partly through Lanceur and partly by calling
 * the factories directly. Covered are the extra transformation with its errors or success, the
 * rich-client serializer's naming, a path with no definition, and init failing without
 * struts-config.xml. Also covered are the language chosen by cookie, by Struts session locale or
 * by default, the output chosen by name or by extension, and the caching of style sheets.
 */
package zalsaren.framework.strutsacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;

import org.junit.Test;

import exemple.action.ExempleAction;
import zalsaren.framework.FausseRequete;
import zalsaren.framework.ServeurWeb;
import zalsaren.framework.strutsacube.action.SpecificAction;
import zalsaren.framework.strutsacube.languages.LanguageConfig;
import zalsaren.framework.strutsacube.languages.LanguagesFactory;
import zalsaren.framework.strutsacube.output.FopOutput;
import zalsaren.framework.strutsacube.output.Output;
import zalsaren.framework.strutsacube.output.OutputFactory;
import zalsaren.framework.strutsacube.output.PlainTextOutput;
import zalsaren.framework.strutsacube.serializer.SerializerFactoryClientRiche;
import zalsaren.framework.strutsacube.templates.TemplatesFactory;
import zalsaren.framework.vo.ErrorVO;
import zalsaren.framework.vo.SuccesVO;

/**
 * Les règles sur lesquelles repose le rendu de StrutsZalsaRenServlet.
 */
public class StrutsZalsaRenRulesTest {

	/** Action de l'exemple avec une transformation supplémentaire. */
	public static class ExtraAction extends ExempleAction {
		/**
		 * With this on, the first transformation's XML goes to Verification, and the data is
		 * replaced by its errors, or by the SuccesVO when the list is empty.
		 */
		protected boolean getExtraTransformation() {
			return true;
		}

		protected Object getExtraTransformationObject() {
			return new Verification();
		}

		protected SuccesVO getSuccesVO() {
			return new SuccesVO();
		}
	}

	/** Refuse le XML de la première transformation quand il contient "refus". */
	public static class Verification implements SpecificAction {
		public ArrayList<ErrorVO> getSpecificAction(byte[] xml, Object obj) {
			ArrayList<ErrorVO> erreurs = new ArrayList<ErrorVO>();
			// new String(xml) uses the platform charset; the searched text is ASCII, so the
			// charset does not change the match.
			if (new String(xml).contains("<nom-personne>refus</nom-personne>")) {
				erreurs.add(new ErrorVO("ERR-SPE-01", "nom", "", false, false, false));
			}
			return erreurs;
		}
	}

	private static String lancer(String chemin, String action, String cible) throws Exception {
		// chemin must already carry a query string, because action and cible are appended with an
		// ampersand.
		return ServeurWeb.get("/lanceur" + chemin + "&action=" + action + "&cible=" + cible, null).texte()
				.replaceAll("\\s", "");
	}

	@Test
	public void transformationSupplementaireDonneSesErreursOuLeSucces() throws Exception {
		String action = ExtraAction.class.getName();
		// nom=refus makes Verification return one error, which appears inside the personne tag in
		// place of the person.
		assertTrue(lancer("/exemple.xml?nom=refus&age=1", action, "/strutsacube")
				.contains("<personnexmlns=\"\"><ErrorVO><cdError>ERR-SPE-01</cdError>"));
		assertTrue(lancer("/exemple.xml?nom=Dupont&age=1", action, "/strutsacube")
				.contains("<personnexmlns=\"\"><SuccesVO/></personne>"));
	}

	@Test
	public void fabriqueClientRicheDeclareeParClassName() throws Exception {
		// This servlet is the one ServeurWeb configures with strutsacube-riche.xml; its serializer
		// writes getter names as upper-case tags and adds DATA_TAG_NAME.
		String xml = lancer("/exemple.xml?nom=Dupont&age=42&debugxml=mapping", ExempleAction.class.getName(),
				"/strutsacube-riche");
		assertTrue(xml.contains("<AGE>42</AGE><NOM>Dupont</NOM>"));
		assertTrue(xml.contains("<DATA_TAG_NAME>personne</DATA_TAG_NAME>"));

		SerializerFactoryClientRiche factory = new SerializerFactoryClientRiche();
		// Worked cases: HTTPServer becomes HTTP_SERVER, an underscore splitting the capital run
		// from the next word; nom_ only becomes upper case, with no extra underscore.
		assertEquals("HTTP_SERVER", factory.tagNameForAttribute("HTTPServer"));
		assertEquals("NOM_", factory.tagNameForAttribute("nom_"));
	}

	@Test
	public void pathSansDefinitionRenduSansFeuilleDeStyle() throws Exception {
		// autre.xml has no definition, so the mapped data is sent without a style sheet.
		assertTrue(lancer("/autre.xml?nom=Dupont&age=42", ExempleAction.class.getName(), "/strutsacube")
				.contains("<nom-personne>Dupont</nom-personne>"));
	}

	@Test
	public void configurationStrutsAbsenteArreteLInit() throws Exception {
		// The real context answers every call except a lookup of /WEB-INF/struts-config.xml, which
		// gets null as if the file did not exist.
		final ServletContext reel = ServeurWeb.demarrer().getServletContext();
		final ServletContext contexte = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (proxy, methode, args) ->
				args != null && "/WEB-INF/struts-config.xml".equals(args[0]) ? null : methode.invoke(reel, args));
		// getInitParameter returns the strutsacube configuration whatever name is asked for; every
		// other method returns null.
		ServletConfig config = (ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletConfig.class }, (proxy, methode, args) ->
				methode.getName().equals("getServletContext") ? contexte
						: methode.getName().equals("getInitParameter") ? "/WEB-INF/strutsacube-config.xml" : null);
		try {
			new StrutsZalsaRenServlet().init(config);
			fail();
		} catch (ServletException e) {
			// init must wrap the underlying failure rather than throw a bare ServletException.
			assertTrue(e.getCause() != null);
		}
	}

	/**
	 * Sets up a LanguagesFactory by hand: default code fr, the source chosen by the caller, the
	 * name langue, and two languages, fr in UTF-8 and en in ISO-8859-1, each with its label file
	 * under /WEB-INF/langues.
	 */
	private static LanguagesFactory langues(String source) throws Exception {
		final ServletContext contexte = ServeurWeb.demarrer().getServletContext();
		LanguagesFactory factory = new LanguagesFactory();
		factory.setServlet(new HttpServlet() {
			private static final long serialVersionUID = 1L;

			public ServletContext getServletContext() {
				return contexte;
			}
		});
		factory.setCode("fr");
		factory.setSource(source);
		factory.setName("langue");
		for (String[] langue : new String[][] { { "fr", "UTF-8" }, { "en", "ISO-8859-1" } }) {
			LanguageConfig config = new LanguageConfig();
			config.setCode(langue[0]);
			config.setEncoding(langue[1]);
			config.setProperties("/WEB-INF/langues/" + langue[0] + ".xml");
			factory.addLanguageConfig(config);
		}
		return factory;
	}

	@Test
	public void langueDuCookieDeLaSessionStrutsOuParDefaut() throws Exception {
		FausseRequete requete = new FausseRequete();
		requete.cookies = new Cookie[] { new Cookie("autre", "fr"), new Cookie("langue", "en") };
		// With source cookie, only the cookie named langue counts and autre is skipped, so en
		// gives ISO-8859-1.
		assertEquals("ISO-8859-1", langues("cookie").getLanguageForRequest(requete.requete()).getEncoding());

		// With source session, the Locale under the Struts locale key decides, here English, so
		// the English label file is loaded.
		requete.session.put("org.apache.struts.action.LOCALE", Locale.ENGLISH);
		assertEquals("Person record", langues("session").getLanguageForRequest(requete.requete()).getProperties()
				.getRootElement().getChildText("titre"));

		requete.cookies = new Cookie[] { new Cookie("langue", "de") };
		// A cookie naming a language that is not configured falls back to the default fr and its
		// UTF-8.
		assertEquals("UTF-8", langues("cookie").getLanguageForRequest(requete.requete()).getEncoding());
	}

	@Test
	public void sortieChoisieParExtensionPuisParPath() {
		OutputFactory factory = new OutputFactory();
		Output xml = new PlainTextOutput();
		xml.setName("xml");
		Output pdf = new FopOutput();
		pdf.setName("PDF");
		factory.addOutput(xml);
		factory.addOutput(pdf);
		// Worked cases: a given name matches ignoring case and wins over the path (Pdf finds PDF
		// despite a.xml); without a name, the extension of the last path segment decides even when
		// a folder name holds a dot; no extension, or a bare .pdf, gives xml; an unknown name
		// gives null.
		assertSame(pdf, factory.getOutput("Pdf", "/a.xml"));
		assertSame(pdf, factory.getOutput(null, "/rep.x/a.pdf"));
		assertSame(xml, factory.getOutput(null, "/a"));
		assertSame(xml, factory.getOutput(null, ".pdf"));
		assertNull(factory.getOutput("csv", null));
	}

	@Test
	public void templatesEnCacheOuRelus() throws Exception {
		ServletContext contexte = ServeurWeb.demarrer().getServletContext();
		String feuille = "/WEB-INF/xsl/exemple-html.xsl";
		TemplatesFactory cache = new TemplatesFactory(contexte, false);
		// Without reloading, a sheet's Templates object is kept and returned again; with true,
		// each call builds a new one.
		assertSame(cache.getTemplates(feuille), cache.getTemplates(feuille));
		TemplatesFactory relecture = new TemplatesFactory(contexte, true);
		assertNotSame(relecture.getTemplates(feuille), relecture.getTemplates(feuille));
		try {
			cache.getTemplates("/WEB-INF/xsl/absente.xsl");
			fail();
		} catch (ServletException e) {
			// A missing sheet raises a ServletException with exactly this message.
			assertEquals("Stylesheet /WEB-INF/xsl/absente.xsl was not found", e.getMessage());
		}
	}
}
