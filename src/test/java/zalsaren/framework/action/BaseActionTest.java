/*
 * Runs the older BaseAction over HTTP through the shared server. exemplecx is rendered by its
 * activity's style sheet in the encoding of the Accept-Language language. A missing parameter or a
 * language without an encoding leads to the error page. A single file bean is downloaded through
 * Lanceur.
 */
package zalsaren.framework.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import zalsaren.framework.ServeurWeb;
import zalsaren.framework.ServeurWeb.Reponse;
import zalsaren.framework.exception.FileWrapperException;
import zalsaren.framework.technical.Constants;
import zalsaren.framework.technical.file.FileWrapper;

/**
 * L'ancienne base d'action, servie avec le stand-in de son hôte XSLT.
 */
public class BaseActionTest {

	/** Action dont le seul bean est le fichier d'exemple. */
	public static class FichierAction extends BaseAction {
		/**
		 * The bean list holds exactly one file, so the base action sends that file instead of a
		 * page.
		 */
		protected ArrayList<Serializable> getBeansActions(HttpServletRequest request) throws FileWrapperException {
			ArrayList<Serializable> beans = new ArrayList<Serializable>();
			beans.add(new FileWrapper().downloadFileFromFile("exemple", "exemple.rtf"));
			return beans;
		}

		protected String getActivite() {
			return "fichier";
		}

		protected int getTypeOfFlux() {
			return Constants.TYPE_FLUX_HTML;
		}
	}

	@Test
	public void beansParLaFeuilleDeStyleDansLEncodageDeLaLangue() throws Exception {
		Reponse reponse = ServeurWeb.get("/do/exemplecx?nom=Dupont&age=42", "en");
		// en is set up with ISO-8859-1, which appears in lower case in the Content-Type.
		assertEquals("text/html;charset=iso-8859-1", reponse.contentType);
		assertTrue(reponse.texte().contains("<td class=\"nom\">Dupont</td><td class=\"age\">42</td>"));
	}

	@Test
	public void parametreAbsentDonneLaPageDesErreurs() throws Exception {
		Reponse reponse = ServeurWeb.get("/do/exemplecx?age=42", "fr");
		assertEquals(200, reponse.statut);
		assertTrue(reponse.texte().contains("<span class=\"code\">ERR-FCT-07</span> (nom)"));
	}

	@Test
	public void langueSansEncodageDonneLaPageDesErreurs() throws Exception {
		// de has no encoding configured, so the error page comes back, still with status 200.
		Reponse reponse = ServeurWeb.get("/do/exemplecx?nom=Dupont&age=42", "de");
		assertEquals(200, reponse.statut);
		assertTrue(reponse.texte().contains("<span class=\"code\">Type de l'encodage inacessible"));
	}

	@Test
	public void unSeulFileVOEstTelecharge() throws Exception {
		// The path after /lanceur is free text; no cible is given, and the file forward has no
		// path, so Lanceur forwards nothing.
		Reponse reponse = ServeurWeb.get("/lanceur/fichier?action=" + FichierAction.class.getName(), "fr");
		assertEquals("application/rtf", reponse.contentType);
		assertEquals("attachment; filename=\"exemple.rtf\";", reponse.disposition);
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/fichiers/exemple.rtf")), reponse.corps);
	}
}
