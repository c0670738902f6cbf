/*
 * Requests the strutsacube example action through the shared server and checks each output, which
 * the path extension chooses: .xml with the configured tag names, .html in the default or the
 * requested language, and .pdf. It also checks the debugxml views of the model and of the mapping,
 * and the download when fichier is set. Missing or unparsable parameters still answer 200 with an
 * error page.
 */
package zalsaren.framework.strutsacube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import zalsaren.framework.ServeurWeb;
import zalsaren.framework.ServeurWeb.Reponse;

/**
 * Les travaux de l'exemple strutsacube, demandés à l'application web servie.
 */
public class ExempleWebTest {

	private static final String PERSONNE = "?nom=Dupont&age=42";

	@Test
	public void xmlAvecLesBalisesDeLaConfiguration() throws Exception {
		Reponse reponse = ServeurWeb.get("/do/exemple.xml" + PERSONNE, null);
		assertEquals(200, reponse.statut);
		// All whitespace is stripped before matching, so the indentation of the serialized XML
		// cannot break the check; this is why the expected text reads personnexmlns.
		assertTrue(reponse.texte().replaceAll("\\s", "").contains(
				"<personnexmlns=\"\"><nom-personne>Dupont</nom-personne><age-personne>42</age-personne></personne>"));
	}

	@Test
	public void htmlDansLaLangueParDefautOuDemandee() throws Exception {
		// With no langue parameter and no Accept-Language, the default language gives French
		// labels in UTF-8; langue=en switches to English labels and ISO-8859-1.
		Reponse fr = ServeurWeb.get("/do/exemple.html" + PERSONNE, null);
		assertEquals("text/html", fr.contentType);
		assertTrue(fr.texte().contains("<th>Nom</th><td class=\"nom\">Dupont</td>"));
		assertTrue(fr.texte().contains("<title>Fiche de la personne</title>"));
		assertTrue(fr.texte().contains("charset=UTF-8"));

		Reponse en = ServeurWeb.get("/do/exemple.html" + PERSONNE + "&langue=en", null);
		assertTrue(en.texte().contains("<title>Person record</title>"));
		assertTrue(en.texte().contains("charset=ISO-8859-1"));
	}

	@Test
	public void pdf() throws Exception {
		Reponse reponse = ServeurWeb.get("/do/exemple.pdf" + PERSONNE, null);
		assertEquals("application/pdf", reponse.contentType);
		assertTrue(reponse.texte().startsWith("%PDF-"));
	}

	@Test
	public void parametreAbsentDonneLaPageDesErreurs() throws Exception {
		Reponse reponse = ServeurWeb.get("/do/exemple.html?age=42", null);
		assertEquals(200, reponse.statut);
		assertEquals("text/html", reponse.contentType);
		// The error page is UTF-8 here, so the body is decoded as UTF-8 before the accented
		// message is compared.
		String page = new String(reponse.corps, "UTF-8");
		assertTrue(page.contains("<span class=\"code\">ERR-FCT-07</span> : "
				+ "<span class=\"texte\">Param\u00e8tre absent de la requ\u00eate</span> (nom)"));

		// A non-numeric age also fails parameter reading, yet the response is still a PDF
		// document.
		Reponse pdf = ServeurWeb.get("/do/exemple.pdf?nom=Dupont&age=quarante", null);
		assertEquals("application/pdf", pdf.contentType);
		assertTrue(pdf.texte().startsWith("%PDF-"));
	}

	@Test
	public void debugModeleEtMapping() throws Exception {
		// The model view holds the raw getter names such as nom, the path, the language entries,
		// the request parameters and the session, but not the mapped nom-personne, which only the
		// mapping view shows.
		String modele = ServeurWeb.get("/do/exemple.xml" + PERSONNE + "&debugxml=model", null).texte();
		for (String partie : new String[] { "<strutsacubedata>", "<nom>Dupont</nom>", "<path>/exemple.xml</path>",
				"<UTF-8/>", "<titre>Fiche de la personne</titre>", "<request>", "<debugxml>model</debugxml>",
				"<session>", "<jsessionid>" }) {
			assertTrue(partie, modele.contains(partie));
		}
		assertFalse(modele.contains("<nom-personne>"));

		String mapping = ServeurWeb.get("/do/exemple.xml" + PERSONNE + "&debugxml=mapping", null).texte();
		assertTrue(mapping.contains("<strutsacubedata>"));
		assertTrue(mapping.contains("<nom-personne>Dupont</nom-personne>"));
	}

	@Test
	public void telechargementDuFichier() throws Exception {
		// With fichier set, the action returns the file, which is downloaded even though the path
		// ends in .xml.
		Reponse reponse = ServeurWeb.get("/do/exemple.xml?fichier=exemple.rtf", null);
		assertEquals("application/rtf", reponse.contentType);
		assertEquals("attachment; filename=\"exemple.rtf\";", reponse.disposition);
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/fichiers/exemple.rtf")), reponse.corps);
	}
}
