/*
 * Exercises FileWrapper on disk, in the folder of the test key, and in the H2 database through the
 * doc queries. It checks that bytes and name are stored and read back, that an overwrite is
 * refused, rename and delete, and that names leaving the folder are refused. It also covers the
 * three request forms, fed by a hand-written multipart POST to Upload. preparer creates the folder
 * and the FICHIER table and registers Upload on the shared server before any test runs.
 */
package zalsaren.framework.technical.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

import zalsaren.framework.ServeurWeb;
import zalsaren.framework.exception.FileWrapperException;
import zalsaren.framework.technical.jdbc.JDBCWrapper;
import zalsaren.framework.vo.FileVO;

/**
 * Le FileWrapper sur disque (test.chemin de file.properties) et en base H2 (requêtes doc.*).
 */
public class FileWrapperTest {

	/**
	 * Must be the folder the test key points to, since files written through FileWrapper are
	 * checked here directly.
	 */
	private static final String CHEMIN = "target/fichiers-test/";
	private static final byte[] CONTENU = "contenu du fichier".getBytes();

	/** Les formulaires de requête du FileWrapper, sur un POST multipart. */
	public static class Upload extends HttpServlet {
		private static final long serialVersionUID = 1L;

		protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
			try {
				FileWrapper fichiers = new FileWrapper();
				// The path info picks the form: /fichier stores on disk with overwrite allowed,
				// /base inserts into the database with id 2, and anything else answers the
				// uploaded file's name and size joined by a semicolon.
				if (request.getPathInfo().equals("/fichier")) {
					fichiers.uploadFileInFile("test", request, FileWrapper.TYPE_ECRASEMENT_FICHIER);
				} else if (request.getPathInfo().equals("/base")) {
					fichiers.uploadFileInSGBD("doc", null, request, Integer.valueOf(2), "insert", true, false);
				} else {
					FileVO fichier = fichiers.getInfoFile(request);
					response.getWriter().print(fichier.getFichier() + ";" + fichier.getTaille());
				}
			} catch (Exception e) {
				// Any failure becomes an IOException, so the server answers an error status and
				// poster's status check fails.
				throw new IOException(e);
			}
		}
	}

	@BeforeClass
	public static void preparer() throws Exception {
		new File(CHEMIN).mkdirs();
		JDBCWrapper jdbc = new JDBCWrapper();
		// One table serves both database tests, which insert ids 1 and 2 so they do not clash.
		jdbc.execute("CREATE TABLE FICHIER (ID INT, NOM VARCHAR(100), CONTENU BLOB)", JDBCWrapper.TYPE_REQUETE_UPDATE);
		jdbc.close();
		// Upload is added to the context that is already running.
		ServeurWeb.demarrer().addServlet(Upload.class, "/upload/*");
	}

	private static FileVO fichier(String nom) {
		FileVO fichier = new FileVO(nom);
		// Each FileVO gets a fresh stream, because storing it reads the stream to the end.
		fichier.setFluxDonnees(new ByteArrayInputStream(CONTENU));
		return fichier;
	}

	private static FileVO lireEnBase(int id) throws Exception {
		Vector<Object> param = new Vector<Object>();
		param.add(Integer.valueOf(id));
		return new FileWrapper().downloadFileFromSGBD("doc", null, param);
	}

	@Test
	public void enBaseLesMemesOctetsEtLeMemeNom() throws Exception {
		new FileWrapper().uploadFileInSGBD("doc", null, fichier("base.pdf"), Integer.valueOf(1), "insert", true, false);
		FileVO relu = lireEnBase(1);
		assertEquals("base.pdf", relu.getFichier());
		assertEquals("application/pdf", relu.getContentType());
		assertArrayEquals(CONTENU, ServeurWeb.lire(relu.getFluxDonnees()));
	}

	@Test
	public void surDisqueEcritureLectureRenommageEffacement() throws Exception {
		FileWrapper fichiers = new FileWrapper();
		fichiers.uploadFileInFile("test", fichier("disque.txt"), FileWrapper.TYPE_ECRASEMENT_FICHIER);
		assertArrayEquals(CONTENU, ServeurWeb.lire(fichiers.downloadFileFromFile("test", "disque.txt").getFluxDonnees()));
		try {
			fichiers.uploadFileInFile("test", fichier("disque.txt"), FileWrapper.TYPE_ECRASEMENT_IMPOSSIBLE);
			fail();
		} catch (FileWrapperException e) {
			assertTrue(e.getMessage().contains("Vous essayez d'\u00e9craser un fichier existant"));
		}

		// renommerFichier and effacerFichier take a folder and a name directly, not a
		// configuration key.
		assertTrue(fichiers.renommerFichier(CHEMIN, "disque.txt", CHEMIN, "renomme.txt"));
		assertFalse(new File(CHEMIN + "disque.txt").exists());
		assertTrue(fichiers.effacerFichier(CHEMIN, "renomme.txt"));
		assertFalse(new File(CHEMIN + "renomme.txt").exists());
		try {
			// Deleting the same file a second time throws instead of returning false.
			fichiers.effacerFichier(CHEMIN, "renomme.txt");
			fail();
		} catch (FileWrapperException e) {
			assertTrue(e.getMessage().contains("fichier inexistant"));
		}
	}

	@Test
	public void nomQuiSortDuDossierRefuse() throws Exception {
		// The file one level above the folder exists, so the refusals below come from the path
		// check and not from a missing file.
		new File(CHEMIN + "../x").createNewFile();
		FileWrapper fichiers = new FileWrapper();
		try {
			fichiers.downloadFileFromFile("test", "../x");
			fail();
		} catch (FileWrapperException e) {
			assertTrue(e.getMessage().contains("fichier hors du chemin (../x)"));
		}
		try {
			fichiers.uploadFileInFile("test", fichier("../x"), FileWrapper.TYPE_ECRASEMENT_FICHIER);
			fail();
		} catch (FileWrapperException e) {
			assertTrue(e.getMessage().contains("fichier hors du chemin (../x)"));
		}
	}

	private static String poster(String operation) throws Exception {
		ByteArrayOutputStream corps = new ByteArrayOutputStream();
		// A plain field comes before the file part, so the wrapper must skip non-file fields; the
		// filename carries a Windows path, and only its last part, requete.txt, is expected back.
		corps.write(("--LIMITE\r\nContent-Disposition: form-data; name=\"titre\"\r\n\r\nignore\r\n"
				+ "--LIMITE\r\nContent-Disposition: form-data; name=\"fichier\"; filename=\"C:\\rep\\requete.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n").getBytes());
		corps.write(CONTENU);
		// The closing boundary ends with two dashes, as multipart/form-data requires.
		corps.write("\r\n--LIMITE--\r\n".getBytes());
		ServeurWeb.Reponse reponse = ServeurWeb.envoyer("/upload/" + operation, null,
				"multipart/form-data; boundary=LIMITE", corps.toByteArray());
		assertEquals(200, reponse.statut);
		return reponse.texte();
	}

	@Test
	public void formulairesDeRequeteMultipart() throws Exception {
		poster("fichier");
		assertArrayEquals(CONTENU, Files.readAllBytes(new File(CHEMIN + "requete.txt").toPath()));

		poster("base");
		// Id 2 is the one Upload passes for /base.
		FileVO relu = lireEnBase(2);
		assertEquals("requete.txt", relu.getFichier());
		assertArrayEquals(CONTENU, ServeurWeb.lire(relu.getFluxDonnees()));

		// The info form answers name;size, here requete.txt and the byte count of CONTENU.
		assertEquals("requete.txt;" + CONTENU.length, poster("info"));
	}
}
