/*
 * Exercises the JDBC wrapper and transaction manager against an in-memory H2 database that is
 * configured through the test server.properties. The class-wide setup runs once and creates the
 * tables TYPES, LIGNE and DOCUMENT, plus an alias LENDEMAIN bound to the static method below. Each
 * test opens its own JDBCWrapper and closes it at the end. The tests cover parameter binding for
 * each supported Java class, stored-function out parameters, LOB saving, shared transactions and
 * building WHERE criteria. The transaction test counts rows in LIGNE, so it relies on no other
 * test writing to that table.
 */
package zalsaren.framework.technical.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import zalsaren.framework.ServeurWeb;
import zalsaren.framework.exception.JDBCWrapperException;

/**
 * Le JDBCWrapper et le TransactionManager sur une base H2 en mémoire (server.properties des tests).
 */
public class JDBCWrapperTest {

	/** Fonction stockée LENDEMAIN de la base de test. */
	public static Timestamp lendemain(Timestamp date) {
		// The 24L makes the whole product long arithmetic, so the result adds exactly 86,400,000
		// ms.
		return new Timestamp(date.getTime() + 24L * 3600 * 1000);
	}

	/**
	 * Runs once before every test, so the tables and the alias exist for all of them.
	 */
	@BeforeClass
	public static void creerLaBase() throws Exception {
		JDBCWrapper jdbc = new JDBCWrapper();
		jdbc.execute("CREATE TABLE TYPES (S VARCHAR(20), I INT, L BIGINT, D DOUBLE, DT TIMESTAMP, T TIME, "
				+ "B VARBINARY(20), BO BOOLEAN, BD DECIMAL(10,2), F REAL, SH SMALLINT, N VARCHAR(20))",
				JDBCWrapper.TYPE_REQUETE_UPDATE);
		jdbc.execute("CREATE TABLE LIGNE (ID INT)", JDBCWrapper.TYPE_REQUETE_UPDATE);
		jdbc.execute("CREATE TABLE DOCUMENT (ID VARCHAR(10), CONTENU BLOB)", JDBCWrapper.TYPE_REQUETE_UPDATE);
		// H2 resolves the alias by the fully qualified class name plus method name, so renaming
		// this class or lendemain breaks the stored function.
		jdbc.execute("CREATE ALIAS LENDEMAIN FOR \"" + JDBCWrapperTest.class.getName() + ".lendemain\"",
				JDBCWrapper.TYPE_REQUETE_UPDATE);
		jdbc.close();
	}

	/**
	 * Passes only when execute throws a JDBCWrapperException whose message ends with the given
	 * key; a normal return fails with that key.
	 */
	private static void erreur(String message, JDBCWrapper jdbc, String sql, int type, Vector<Object> params) {
		try {
			jdbc.execute(sql, type, params);
			fail(message);
		} catch (JDBCWrapperException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith(message));
		}
	}

	@Test
	public void executeAvecChaqueClasseDeParametre() throws Exception {
		// A fixed millisecond value, compared back later through getTime so that the check is
		// exact to the millisecond.
		Date date = new Date(1000000000000L);
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		octets.write(new byte[] { 1, 2, 3 });
		Vector<Object> params = new Vector<Object>();
		params.add("texte");
		params.add(Integer.valueOf(7));
		params.add(Long.valueOf(8));
		params.add(Double.valueOf(1.5));
		params.add(date);
		params.add(Time.valueOf("10:11:12"));
		// A ByteArrayOutputStream is accepted as a binary parameter and is bound to the VARBINARY
		// column B.
		params.add(octets);
		params.add(Boolean.TRUE);
		params.add(new BigDecimal("3.25"));
		params.add(Float.valueOf(2.5f));
		params.add(Short.valueOf((short) 3));
		// The twelfth value is null and goes into column N, which is checked below as both null
		// and "".
		params.add(null);
		JDBCWrapper jdbc = new JDBCWrapper();
		assertEquals(1, jdbc.execute("INSERT INTO TYPES VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
				JDBCWrapper.TYPE_REQUETE_UPDATE, params));

		jdbc.execute("SELECT * FROM TYPES", JDBCWrapper.TYPE_REQUETE_QUERY);
		assertTrue(jdbc.next());
		assertEquals("texte", jdbc.getString("S"));
		assertEquals(7, jdbc.getInt("I"));
		assertEquals(8L, jdbc.getLong("L"));
		assertEquals(1.5, jdbc.getDouble("D"), 0);
		assertEquals(date.getTime(), jdbc.getDate("DT").getTime());
		assertEquals("10:11:12", jdbc.getObject("T").toString());
		InputStream binaire = jdbc.getBinaryStream("B");
		// The column holds {1, 2, 3}, so the first two reads give 1 + 2 = 3.
		assertEquals(3, binaire.read() + binaire.read());
		assertTrue(jdbc.getBoolean("BO"));
		assertEquals(new BigDecimal("3.25"), jdbc.getBigDecimal("BD"));
		assertEquals(2.5f, jdbc.getFloat("F"), 0);
		assertEquals(3, jdbc.getShort("SH"));
		assertNull(jdbc.getString("N"));
		// getStringNotNull turns a SQL NULL into the empty string, whereas getString returns null.
		assertEquals("", jdbc.getStringNotNull("N"));
		assertFalse(jdbc.next());

		Vector<Object> inconnu = new Vector<Object>();
		inconnu.add(new StringBuilder("x"));
		erreur("Erreur.JDBCWrapper.execute.unknownParameterClass", jdbc, "SELECT * FROM TYPES WHERE S = ?",
				JDBCWrapper.TYPE_REQUETE_QUERY, inconnu);
		// Type 9 is not a known request type, so the wrapper rejects it before the SQL runs.
		erreur("Erreur.JDBCWrapper.execute.unknownTypeRequete", jdbc, "SELECT * FROM TYPES", 9,
				new Vector<Object>());

		// The pool registered under BASE_UNIQUE must be the same instance after an SQL error, so a
		// failing statement does not replace the data source.
		Object pool = JDBCWrapper.getDataSources().get(JDBCWrapper.BASE_UNIQUE);
		try {
			jdbc.execute("INSERT INTO ABSENTE VALUES (1)", JDBCWrapper.TYPE_REQUETE_UPDATE);
			fail();
		} catch (JDBCWrapperException e) {
			assertSame(pool, JDBCWrapper.getDataSources().get(JDBCWrapper.BASE_UNIQUE));
		}
		jdbc.close();
	}

	@Test
	public void executeProcedureAvecUnParametreDateEnSortie() throws Exception {
		Date date = new Date(1000000000000L);
		Vector<Object> params = new Vector<Object>();
		// The first slot is the function's return value; declaring it OUT with class
		// java.util.Date reads the returned timestamp back.
		params.add(new ProcedureParameter(null, ProcedureParameter.TYPE_OUT, ProcedureParameter.TYPE_SQL_STANDARD,
				null, "java.util.Date"));
		params.add(new ProcedureParameter(date, ProcedureParameter.TYPE_IN, ProcedureParameter.TYPE_SQL_STANDARD,
				null, null));
		JDBCWrapper jdbc = new JDBCWrapper();
		jdbc.executeProcedure("{? = call LENDEMAIN(?)}", JDBCWrapper.TYPE_REQUETE_EXECUTE, params);
		assertEquals(lendemain(new Timestamp(date.getTime())), jdbc.getOutParamProc().get(0));

		// An IN_OUT slot holding an arbitrary date still comes back as the function result, again
		// the day after the input.
		params.set(0, new ProcedureParameter(new java.sql.Date(0), ProcedureParameter.TYPE_IN_OUT,
				ProcedureParameter.TYPE_SQL_STANDARD, null, null));
		jdbc.executeProcedure("{? = call LENDEMAIN(?)}", JDBCWrapper.TYPE_REQUETE_EXECUTE, params);
		assertEquals(lendemain(new Timestamp(date.getTime())), jdbc.getOutParamProc().get(0));

		// Declaring the return slot as a cursor on a function that returns a timestamp makes the
		// wrapper fail with a "curseur illisible" message.
		params.set(0, new ProcedureParameter(date, ProcedureParameter.TYPE_OUT, ProcedureParameter.TYPE_SQL_CURSOR,
				null, null));
		try {
			jdbc.executeProcedure("{? = call LENDEMAIN(?)}", JDBCWrapper.TYPE_REQUETE_EXECUTE, params);
			fail();
		} catch (JDBCWrapperException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("curseur illisible"));
		}
		jdbc.close();
	}

	private static byte[] document(JDBCWrapper jdbc) throws Exception {
		jdbc.execute("SELECT CONTENU FROM DOCUMENT WHERE ID = ?", JDBCWrapper.TYPE_REQUETE_QUERY, "1");
		assertTrue(jdbc.next());
		// Reads the whole Blob of the first row with ID "1" into a byte array.
		return ServeurWeb.lire(jdbc.getBlob("CONTENU"));
	}

	@Test
	public void saveMSSQLLobInsereEtMetAJourLeContenu() throws Exception {
		Vector<Object> cles = new Vector<Object>();
		cles.add("ID");
		Vector<Object> valeurs = new Vector<Object>();
		valeurs.add("1");
		JDBCWrapper jdbc = new JDBCWrapper();
		// Stores {1, 2} under ID "1" with the flag true, then the second call with false leaves
		// {3} as the content read back.
		assertTrue(jdbc.saveMSSQLLob("DOCUMENT", cles, valeurs, "CONTENU", new byte[] { 1, 2 }, true, JDBCWrapper.TYPE_LOB_BLOB));
		assertArrayEquals(new byte[] { 1, 2 }, document(jdbc));
		assertTrue(jdbc.saveMSSQLLob("DOCUMENT", cles, valeurs, "CONTENU", new byte[] { 3 }, false, JDBCWrapper.TYPE_LOB_BLOB));
		assertArrayEquals(new byte[] { 3 }, document(jdbc));
		jdbc.close();
	}

	/**
	 * Uses a fresh wrapper, and it is called only after commit or rollback, so it counts only rows
	 * that are durably stored.
	 */
	private static int lignes() throws Exception {
		JDBCWrapper jdbc = new JDBCWrapper();
		jdbc.execute("SELECT COUNT(*) AS N FROM LIGNE", JDBCWrapper.TYPE_REQUETE_QUERY);
		jdbc.next();
		int lignes = jdbc.getInt("N");
		jdbc.close();
		return lignes;
	}

	@Test
	public void transactionPartageeValideeOuAnnulee() throws Exception {
		TransactionManager transactions = TransactionManager.getInstance();
		transactions.begin();
		JDBCWrapper premier = new JDBCWrapper();
		JDBCWrapper second = new JDBCWrapper();
		premier.execute("INSERT INTO LIGNE VALUES (?)", JDBCWrapper.TYPE_REQUETE_UPDATE, "1");
		second.execute("INSERT INTO LIGNE VALUES (?)", JDBCWrapper.TYPE_REQUETE_UPDATE, "2");
		// Inside a begun transaction, both wrappers are handed the same connection, which is why
		// one commit covers both inserts.
		assertSame(premier.getConnection(), second.getConnection());
		try {
			// A second begin on the same thread is refused while one is active.
			transactions.begin();
			fail();
		} catch (JDBCWrapperException e) {
			assertEquals("une transaction est d\u00e9j\u00e0 associ\u00e9e au thread courant", e.getMessage());
		}
		premier.close();
		second.close();
		transactions.commit();
		// Both inserts, 1 and 2, were committed together.
		assertEquals(2, lignes());

		transactions.begin();
		JDBCWrapper annule = new JDBCWrapper();
		annule.execute("INSERT INTO LIGNE VALUES (?)", JDBCWrapper.TYPE_REQUETE_UPDATE, "3");
		annule.execute("INSERT INTO LIGNE VALUES (?)", JDBCWrapper.TYPE_REQUETE_UPDATE, "4");
		annule.close();
		transactions.rollback();
		// The rollback drops rows 3 and 4, so the count stays at 2 from the first part.
		assertEquals(2, lignes());
	}

	@Test
	public void criteresDeRequete() {
		// Null is invalid, and so is a LIKE criterion; only the bound form " NOM =?" is accepted.
		assertFalse(JDBCWrapper.isValidCriteria(null));
		assertFalse(JDBCWrapper.isValidCriteria(" NOM like 'D%'"));
		assertTrue(JDBCWrapper.isValidCriteria(" NOM =?"));

		// A query without WHERE gets " WHERE " added, one with WHERE gets " AND ", an empty
		// criterion leaves the SQL unchanged, and a null query gives null.
		assertEquals("SELECT * FROM T WHERE  NOM =?", JDBCWrapper.addCriteria("SELECT * FROM T", " NOM =?"));
		assertEquals("SELECT * FROM T WHERE A = 1 AND  NOM =?",
				JDBCWrapper.addCriteria("SELECT * FROM T WHERE A = 1", " NOM =?"));
		assertEquals("SELECT * FROM T", JDBCWrapper.addCriteria("SELECT * FROM T", ""));
		assertNull(JDBCWrapper.addCriteria(null, " NOM =?"));

		assertEquals(" NOM =?", JDBCWrapper.formatCriteria("NOM", "Dupont"));
		// A '*' becomes '%' and the value is inlined into a LIKE with its quote doubled, so O'Br*
		// turns into 'O''Br%'; a plain value yields a bound "=?", and an empty value yields "".
		assertEquals(" NOM like 'O''Br%'", JDBCWrapper.formatCriteria("NOM", "O'Br*"));
		assertEquals("", JDBCWrapper.formatCriteria("NOM", ""));
	}
}
