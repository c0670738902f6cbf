/*
 * Checks the request and session readers, Tools, the DAO factory, the French date helpers and
 * typed configuration. Each failing call goes through codeAttendu, which requires a
 * GenericException carrying both the expected error code and the expected parameter label. The
 * request and session tests fill the maps of a FausseRequete and read them back through the
 * HttpServletRequest it builds. Configuration("outils") reads outils.properties from the test
 * resources, and several tests depend on its keys cle, vide, nombre and vrai.
 */
package zalsaren.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import zalsaren.framework.FausseRequete;
import zalsaren.framework.exception.ConfigurationException;
import zalsaren.framework.exception.GenericException;
import zalsaren.framework.integration.DAOFactoryImpl;
import zalsaren.framework.technical.Configuration;
import zalsaren.framework.technical.Constants;

/**
 * Lecture de la requête et de la session, outils, dates, fabrique de DAO et configuration : chaque
 * erreur porte son propre code.
 */
public class UtilityTest {

	/** Un appel qui doit échouer. */
	private interface Appel {
		/**
		 * A single method that may throw, so each failing call can be written as a lambda.
		 */
		void executer() throws Exception;
	}

	/**
	 * Passes only when the call throws a GenericException whose error code and parameter label
	 * both match; a normal return fails with the code.
	 */
	private static void codeAttendu(String code, String parametre, Appel appel) throws Exception {
		try {
			appel.executer();
			fail(code);
		} catch (GenericException e) {
			assertEquals(code, e.getError().getCdError());
			assertEquals(parametre, e.getError().getParamLabel());
		}
	}

	@Test
	public void lecturesDeLaRequete() throws Exception {
		FausseRequete fausse = new FausseRequete();
		fausse.parametres.put("nom", "Dupont");
		fausse.parametres.put("vide", "");
		fausse.parametres.put("age", "42");
		final javax.servlet.http.HttpServletRequest requete = fausse.requete();
		assertEquals("Dupont", GetRequest.getNotEmptyString(requete, "nom"));
		assertEquals(42, GetRequest.getInt(requete, "age"));
		assertEquals(42L, GetRequest.getLong(requete, "age"));

		// A missing parameter gives ERR-FCT-07, an empty one gives ERR-FCT-08, and a non-numeric
		// one gives ERR-FCT-09, each labelled with the parameter name.
		codeAttendu("ERR-FCT-07", "absent", () -> GetRequest.getString(requete, "absent"));
		codeAttendu("ERR-FCT-08", "vide", () -> GetRequest.getNotEmptyString(requete, "vide"));
		codeAttendu("ERR-FCT-07", "absent", () -> GetRequest.getInteger(requete, "absent"));
		codeAttendu("ERR-FCT-09", "nom", () -> GetRequest.getInteger(requete, "nom"));
		codeAttendu("ERR-FCT-07", "absent", () -> GetRequest.getLong(requete, "absent"));
		codeAttendu("ERR-FCT-09", "nom", () -> GetRequest.getLong(requete, "nom"));
	}

	@Test
	public void lecturesDeLaSession() throws Exception {
		FausseRequete fausse = new FausseRequete();
		fausse.session.put("nom", "Dupont");
		fausse.session.put("vide", "");
		fausse.session.put("age", Integer.valueOf(42));
		fausse.session.put("id", Long.valueOf(7));
		final javax.servlet.http.HttpServletRequest requete = fausse.requete();
		assertEquals("Dupont", GetSession.getNotEmptyString(requete, "nom"));
		assertEquals(42, GetSession.getInt(requete, "age"));
		assertEquals(7L, GetSession.getLong(requete, "id"));

		// The session readers use their own codes: ERR-FCT-10 for missing, including getInt and
		// getLong, and ERR-FCT-11 for empty.
		codeAttendu("ERR-FCT-10", "absent", () -> GetSession.getString(requete, "absent"));
		codeAttendu("ERR-FCT-11", "vide", () -> GetSession.getNotEmptyString(requete, "vide"));
		codeAttendu("ERR-FCT-10", "absent", () -> GetSession.getInt(requete, "absent"));
		codeAttendu("ERR-FCT-10", "absent", () -> GetSession.getLong(requete, "absent"));
	}

	@Test
	public void obtenirValeurPresenteAbsenteOuVide() throws Exception {
		final Configuration outils = new Configuration("outils");
		assertEquals("valeur", Tools.obtenirValeur(outils, "outils.properties", "cle"));
		// The label joins the file name and the key with ';', and a missing key and an empty value
		// share the same code.
		codeAttendu("ERR-TEC-02", "outils.properties;absente", () -> Tools.obtenirValeur(outils, "outils.properties", "absente"));
		codeAttendu("ERR-TEC-02", "outils.properties;vide", () -> Tools.obtenirValeur(outils, "outils.properties", "vide"));
	}

	@Test
	public void encryptStringDonneLeSha1EnHexadecimal() throws Exception {
		// The known SHA-1 digest of "abc", written in lowercase hexadecimal.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Tools.encryptString("abc"));
	}

	@Test
	public void createDAOCreeOuRefuse() throws Exception {
		// The factory instantiates any class by its name; an unknown class gives ERR-TEC-03 with a
		// French message as the label.
		assertTrue(new DAOFactoryImpl().createDAO("java.util.ArrayList") instanceof ArrayList);
		codeAttendu("ERR-TEC-03", "La classe exemple.Inconnue ne peut pas \u00eatre cr\u00e9\u00e9e",
				() -> new DAOFactoryImpl().createDAO("exemple.Inconnue"));
	}

	@Test
	public void conversionsDeDates() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Date date = format.parse("05/03/1976");
		assertEquals("05/03/1976", DateFR.toFRString(date));
		// The date 31/12/9999 formats as the empty string.
		assertEquals("", DateFR.toFRString(format.parse("31/12/9999")));
		// The standard form is yyMMdd, so 05/03/1976 gives 760305.
		assertEquals("760305", DateFR.toStandardString(date));
		assertEquals(date, DateFR.fromStringFR("05/03/1976"));
		assertNull(DateFR.fromStringFR("mars 1976"));

		assertEquals(format.parse("01/01/1976"), DateFR.fromIncompleteStringFR("1976"));
		assertEquals(format.parse("01/03/1976"), DateFR.fromIncompleteStringFR("03/1976"));
		// Month 13 rolls over, so 01/13/1976 parses as 01/01/1977.
		assertEquals(format.parse("01/01/1977"), DateFR.fromIncompleteStringFR("01/13/1976"));
		assertEquals(Constants.DATE_INCOMPLETE_AAAA, DateFR.type("1976"));
		assertEquals(Constants.DATE_INCOMPLETE_MMAAAA, DateFR.type("03/1976"));
		assertEquals(Constants.DATE_INCOMPLETE_JJMMAAAA, DateFR.type("05/03/1976"));

		// With the filler "00-", the parts missing from the given type are masked with 00 and
		// dashes replace the slashes.
		assertEquals("05-03-1976", DateFR.toFRString(date, Constants.DATE_INCOMPLETE_JJMMAAAA, "00-"));
		assertEquals("00-03-1976", DateFR.toFRString(date, Constants.DATE_INCOMPLETE_MMAAAA, "00-"));
		assertEquals("00-00-1976", DateFR.toFRString(date, Constants.DATE_INCOMPLETE_AAAA, "00-"));

		// The default locale is switched to France and restored in finally; the GMT string must
		// still use English day and month names.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			assertEquals("Thu, 1 Jan 1970 00:00:00 GMT", DateFR.dateHeureToGMTString(new Date(0)));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void configurationTypeeEtSesErreurs() {
		Configuration outils = new Configuration("outils");
		assertEquals(12, outils.getInt("nombre"));
		assertTrue(outils.getBoolean("vrai"));
		assertEquals("valeur", outils.getString("cle"));
		try {
			// A non-numeric value for getInt is reported with the same "Ressource manquante"
			// message as an absent key.
			outils.getInt("cle");
			fail();
		} catch (ConfigurationException e) {
			assertEquals("Ressource manquante : cle", e.getMessage());
		}
		try {
			outils.getString("absente");
			fail();
		} catch (ConfigurationException e) {
			assertEquals("Ressource manquante : absente", e.getMessage());
		}
		try {
			// A missing file fails in the constructor, naming the base name with .properties
			// added.
			new Configuration("absent");
			fail();
		} catch (ConfigurationException e) {
			assertEquals("Fichier de configuration \"absent.properties\" manquant.", e.getMessage());
		}
	}
}
