package zalsaren.framework.technical.jdbc;

import zalsaren.framework.exception.ConfigurationException;
import zalsaren.framework.exception.JDBCWrapperException;
import zalsaren.framework.technical.Configuration;
import zalsaren.framework.technical.ConfigurationManager;
import zalsaren.framework.technical.log.BuildLogger;
import zalsaren.framework.technical.log.Chrono;
import zalsaren.framework.technical.log.level.Performance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLRecoverableException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;

/**
 * Wrapper des objets JDBC permettant de simplifier l'accès à une base de
 * données.
 */
public class JDBCWrapper {
	/**
	 * dataSources, hTypes, _configServer and logger are static and shared. Each instance holds its
	 * own connection, statements and results, and serves one sequence of calls at a time.
	 */
	protected static Logger logger = BuildLogger.getLogger();
	private final static String THIS_CLASS = "[zalsaren.framework.technical.JDBCWrapper]";
	/** nom du datasource qui contient la connexion à la base */
	protected final static String BASE_UNIQUE = "baseUnique";

	/** Hastable contenant les objets DataSource */
	protected static Hashtable<String, DataSource> dataSources = null;

	/** Configuration de type server */
	protected static Configuration _configServer;

	/* Informations de connexion à la base de données */
	private ResultSet _rset;
	private PreparedStatement _prep;
	private CallableStatement _call;
	private Connection _connection;
	/**
	 * Defaults to true. It is applied only when this wrapper opens its own connection, and never
	 * inside a shared transaction.
	 */
	private boolean _autoCommit = true;
	private boolean _isConnected = false;
	protected String _dataSourceName;
	/**
	 * Set by getConnection from TransactionManager. When true, the connection belongs to the
	 * transaction, and close, commit, rollback and set_autoCommit leave it alone.
	 */
	protected boolean inTransaction;

	// Constantes pour l'execution de requetes
	public final static int TYPE_REQUETE_QUERY = 0;
	/**
	 * QUERY keeps a result set, UPDATE returns the row count, and EXECUTE returns 1 or 0 according
	 * to the first result.
	 */
	public final static int TYPE_REQUETE_UPDATE = 1;
	public final static int TYPE_REQUETE_EXECUTE = 2;

	/* Constantes pour la gestion des LOB */
	public final static int TYPE_LOB_CLOB = 1;
	public final static int TYPE_LOB_BLOB = 2;

	/* Constantes pour la gestion des DATE */
	public final static String TYPE_DATE_DATE = "date";
	/**
	 * The value of JDBCWrapper.date.type that makes the date getters return the Timestamp itself.
	 */
	public final static String TYPE_DATE_TIMESTAMP = "timestamp";

	/** Tableau des parametres de retours dans les callableStatement */
	private java.util.Vector<Object> outParamProc = null;

	/** Hashtable permettant de retrouver le type d'un parametre a partir JDBC */
	private static Hashtable<String, Object> hTypes = null;

	// ArrayListe de référence sur les CURSEUR_RESULTSET demandés
	private ArrayList<ResultSet> outCursorList = null;

	/** Methode d'initialisation des datasource non standards (alias, urls...) */
	public void initOtherDataSource() {
	}

	/** Methode d'initialisation des datasource */
	public void initDataSource(String dataSourceName) {
		// Initialisation de la table des datasources
		if (dataSources == null)
			dataSources = new Hashtable<String, DataSource>();

		/** Initialisation de la liste de sources données non standard */
		initOtherDataSource();

		// Initialisation de la Hastable des types
		if (hTypes == null)
			initTypes();

		/* Nom du datasource, par défaut la base unique */
		if (dataSourceName == null || dataSourceName.compareTo("") == 0) {
			// A null or empty name selects BASE_UNIQUE, which getDataSource builds from server
			// configuration instead of JNDI.
			_dataSourceName = BASE_UNIQUE;
		} else {
			_dataSourceName = dataSourceName;
		}

		// The static server configuration is reassigned on every construction.
		_configServer = ConfigurationManager.getInstance("server");
	}

	/** Constructeur de la classe */
	public JDBCWrapper() {
		initDataSource(null);
	}

	/** Constructeur de la classe pour un pool spécifique différent de celui par défault */
	public JDBCWrapper(String dataSourceName) {
		initDataSource(dataSourceName);
	}

	void setOutCursorList(ArrayList<ResultSet> v) {
		outCursorList = v;
	}

	ArrayList getOutCursorList() {
		return outCursorList;
	}

	/**
	 * @return le dataSources
	 */
	static Hashtable getDataSources() {
		return dataSources;
	}

	/**
	 * @param dataSources
	 *            le dataSources à définir
	 */
	static void setDataSources(Hashtable<String, DataSource> dataSources) {
		JDBCWrapper.dataSources = dataSources;
	}

	/**
	 * Méthode get de <code>_call</code>.
	 * 
	 * @return <code>_call</code>
	 */
	protected CallableStatement get_call() {
		return _call;
	}

	/**
	 * Méthode set de <code>_call</code>.
	 * 
	 * @param _call
	 *            <code>_call</code> à affecter à l'attribut
	 */
	protected void set_call(CallableStatement _call) {
		this._call = _call;
	}

	/**
	 * Méthode get de <code>_prep</code>.
	 * 
	 * @return <code>_prep</code>
	 */
	protected PreparedStatement get_prep() {
		return _prep;
	}

	/**
	 * Méthode set de <code>_prep</code>.
	 * 
	 * @param _prep
	 *            <code>_prep</code> à affecter à l'attribut
	 */
	protected void set_prep(PreparedStatement _prep) {
		this._prep = _prep;
	}

	/**
	 * Méthode get de <code>_rset</code>.
	 * 
	 * @return <code>_rset</code>
	 */
	protected ResultSet get_rset() {
		return _rset;
	}

	/**
	 * Méthode set de <code>_rset</code>.
	 * 
	 * @param _rset
	 *            <code>_rset</code> à affecter à l'attribut
	 */
	protected void set_rset(ResultSet _rset) {
		this._rset = _rset;
	}

	/**
	 * Méthode get de <code>inTransaction</code>.
	 * 
	 * @return <code>inTransaction</code>
	 */
	protected boolean isInTransaction() {
		return inTransaction;
	}

	/**
	 * Méthode set de <code>inTransaction</code>.
	 * 
	 * @param inTransaction
	 *            <code>inTransaction</code> à affecter à l'attribut
	 */
	protected void setInTransaction(boolean inTransaction) {
		this.inTransaction = inTransaction;
	}

	/**
	 * Méthode get de <code>_isConnected</code>.
	 * 
	 * @return <code>_isConnected</code>
	 */
	protected boolean is_isConnected() {
		return _isConnected;
	}

	/**
	 * Méthode set de <code>_isConnected</code>.
	 * 
	 * @param connected
	 *            <code>_isConnected</code> à affecter à la propriété.
	 */
	protected void set_isConnected(boolean connected) {
		_isConnected = connected;
	}

	/**
	 * Méthode get de <code>_dataSourceName</code>.
	 * 
	 * @return <code>_dataSourceName</code>
	 */
	protected String get_dataSourceName() {
		return _dataSourceName;
	}

	/**
	 * Méthode get de <code>_configServer</code>.
	 * 
	 * @return <code>_configServer</code>
	 */
	protected static Configuration get_configServer() {
		return _configServer;
	}

	/**
	 * Méthode get de <code>logger</code>.
	 * 
	 * @return <code>logger</code>
	 */
	protected static Logger getLogger() {
		return logger;
	}

	/**
	 * Affecte une nouvelle propriété à <code>outParamProc</code>.
	 * 
	 * @param paramProc
	 *            La nouvelle valeur de <code>outParamProc</code>
	 */
	void setOutParamProc(Vector<Object> paramProc) {
		outParamProc = paramProc;
	}

	/**
	 * méthode appelée avant chaque exécution, cette méthode libère les objets
	 * JDBC employés (ResultSet et statements) sauf la connexion.
	 * 
	 * @exception JDBCWrapperException
	 *                renvoyé lorsqu'une erreur est détecté dans cette classe ou
	 *                lorsqu'une excepion SQLEXception est détecté
	 * @see JDBCWrapperException
	 */
	private void beforeExecute() throws JDBCWrapperException {
		// Runs before every statement. Each instance therefore has at most one open statement and
		// one result set, and starting a new call invalidates the previous _rset and any returned
		// cursors.
		try {
			// Ferme l'objet ResultSet courant
			if (_rset != null) {
				_rset.close();
				_rset = null;
			}

			// Ferme l'objet PreparedStatement courant
			closePreparedStatement();

			// Ferme l'objet CallableStatement courant
			closeCallableStatement();
		} catch (Exception e) {
			throw new JDBCWrapperException("Erreur.JDBCWrapper.beforeExecute : "
					+ e.getMessage(), e);
		}
	}

	/**
	 * méthode surchargé pour fermer les autres objets JDBC supplémentaires
	 * ajouté.
	 * 
	 * @exception SQLException
	 *                renvoyé lorsqu'une exception SQLException est remontée
	 */
	public void closeOtherCnx() throws java.sql.SQLException {
	}

	/**
	 * Ferme les connexion ouvertes
	 * 
	 * @exception JDBCWrapperException
	 *                renvoyé lorsqu'une exception est remontée
	 */
	public void close() throws JDBCWrapperException {
		// Closing order is result set, then statements and cursors, then connection, then
		// closeOtherCnx. The first failure stops the sequence and is rethrown, so later resources
		// stay open.
		try {
			/* Ferme l'objet ResultSet courant */
			if (_rset != null) {
				_rset.close();
				_rset = null;
			}

			/* Ferme tous les objets de type PreparedStatement */
			closePreparedStatement();

			/* Ferme tous les objets de type CallableStatement */
			closeCallableStatement();

			/* Ferme les connexions s'il n'y en a pas de transaction */
			if (!inTransaction) {
				// A connection taken from the TransactionManager is left open, because it belongs
				// to the transaction and other wrappers may still use it.
				if (_connection != null) {
					_connection.close();
					_connection = null;
				}
			}
			this.closeOtherCnx();
		} catch (Exception e) {
			throw new JDBCWrapperException("Erreur.JDBCWrapper.close : "
					+ e.getMessage(), e);
		}
	}

	/** Ferme l'objet PreparedStatement courant */
	private void closePreparedStatement() throws JDBCWrapperException {
		try {
			if (_prep != null) {
				_prep.close();
				_prep = null;
			}
		} catch (Exception e) {
			throw new JDBCWrapperException(
					"Erreur.JDBCWrapper.closePreparedStatement : "
							+ e.getMessage(), e);
		}
	}

	/** Ferme tous les objets de type CallableStatement */
	private void closeCallableStatement() throws JDBCWrapperException {
		try {
			ResultSet rsCURSOR = null;

			// Cursor result sets are closed before the callable statement that produced them. A
			// failure on one cursor stops the loop and is rethrown, leaving later cursors and
			// _call as they are.
			if (outCursorList != null) {
				for (int i = 0; i < outCursorList.size(); i++) {
					rsCURSOR = outCursorList.get(i);
					if (rsCURSOR != null) {
						rsCURSOR.close();
					}
					rsCURSOR = null;
				}
			}
			outCursorList = null;

			if(_call!= null) {
				_call.close();
				_call = null;
			}

		} catch (Exception e) {
			throw new JDBCWrapperException(
					"Erreur.JDBCWrapper.closeCallableStatement : "
							+ e.getMessage(), e);
		}
	}

	/**
	 * execution d'une demande de commit sur le SGBDR. Une transaction doit ètre
	 * en cours.
	 * 
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public void commit() throws JDBCWrapperException {
		logger.info(THIS_CLASS + "commit");
		try {
			// Commits only a connection this wrapper opened itself. Inside a TransactionManager
			// transaction the call does nothing, and the transaction owner commits. If no
			// connection is open yet, getConnection opens one just for this call.
			if (!inTransaction)
				getConnection().commit();
		} catch (JDBCWrapperException jdbce) {
			throw jdbce;
		} catch (Exception e) {
			throw new JDBCWrapperException("Erreur.JDBCWrapper.commit : "
					+ e.getMessage(), e);
		}
	}

	/**
	 * execution d'une demande de rollback sur le SGBDR. Une transaction doit
	 * ètre en cours.
	 * 
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public void rollback() throws JDBCWrapperException {
		logger.info(THIS_CLASS + "rollback");
		try {
			// Same rule as commit: a no-op inside a shared transaction, otherwise a rollback on
			// this wrapper's own connection.
			if (!inTransaction)
				getConnection().rollback();
		} catch (JDBCWrapperException jdbce) {
			throw jdbce;
		} catch (Exception e) {
			throw new JDBCWrapperException("Erreur.JDBCWrapper.rollback : "
					+ e.getMessage(), e);
		}
	}

	/**
	 * execution d'une requète SQL suivant le contexte d'execution de la classe
	 * (cad , si une transaction est en cours ou pas)
	 * 
	 * @param sql
	 *            demande SQL à exécuter
	 * @param typeRequete
	 *            type de demande SQL ( QUERY , UPDATE ou EXECUTE )
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public int execute(String sql, int typeRequete)
			throws JDBCWrapperException {
		logger.info(THIS_CLASS + "execute(String sql, int type)");
		// An empty Vector binds no parameters, so the SQL must contain no placeholders.
		return execute(sql, typeRequete, new Vector());
	}

	/**
	 * execution d'une requète SQL suivant le contexte d'execution de la classe
	 * (cad , si une transaction est en cours ou pas)
	 * 
	 * @param sql
	 *            demande SQL à exécuter
	 * @param typeRequete
	 *            type de demande SQL ( QUERY , UPDATE ou EXECUTE )
	 * @param param1
	 *            String à intégré dans la requète SQL
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public int execute(String sql, int typeRequete, String param1)
			throws JDBCWrapperException {
		logger.info(THIS_CLASS + "execute(String sql, int type, String param)");
		// A null param1 is bound with setNull, using the type from parameter metadata.
		Vector _param = new Vector();
		_param.addElement(param1);
		return execute(sql, typeRequete, _param);
	}

	/**
	 * Vérifie si une base MSSQL est utilisée.
	 * 
	 * @exception JDBCWrapperException
	 *                Si la base n'est pas une base msSQL
	 */
	void verifBaseMSSQL() throws JDBCWrapperException {
		String nomProduit = null;

		try {
			nomProduit = _connection.getMetaData().getDatabaseProductName();
			// Only a product name starting with "SQL Server" passes. Any other database makes a
			// java.sql.Timestamp parameter fail. This needs _connection already open, which
			// execute guarantees by calling getConnection first.
			if (nomProduit.indexOf("SQL Server") != 0)
				throw new JDBCWrapperException(
						"Timestamp pas géré dans le Wrapper pour MSSQL");
		} catch (SQLException e) {
			throw new JDBCWrapperException(
					"Problème de récupération des infos sur la base");
		} catch (JDBCWrapperException jdbce) {
			throw new JDBCWrapperException(jdbce.getMessage());
		}
	}

	/**
	 * execution d'une requète SQL suivant le contexte d'execution de la classe
	 * (cad , si une transaction est en cours ou pas)
	 * 
	 * @param sql
	 *            demande SQL à exécuter
	 * @param typeRequete
	 *            type de demande SQL ( QUERY , UPDATE ou EXECUTE )
	 * @param params
	 *            Vector contenant les parametres à intrégé dans la demande SQL
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public int execute(String sql, int typeRequete, Vector params)
			throws JDBCWrapperException {
		// Chronométrage de l'exécution
		Chrono oChrono = new Chrono();
		oChrono.start();
		logger.info(THIS_CLASS + "execute(String sql, Vector params)");
		int retour = 0;

		try {
			// Ferme les objets de type ResultSet, PreparedStatement et
			// CallableStatement
			beforeExecute();
			_prep = getConnection().prepareStatement(sql);
			/* Ajout des arguments */
			for (int i = 0; i < params.size(); i++) {
				if (params.elementAt(i) == null) {
					// For a null element, the SQL type comes from the driver's parameter metadata.
					// If the driver cannot provide it, this call throws and the whole execute
					// fails.
					_prep.setNull(i + 1, _prep.getParameterMetaData()
							.getParameterType(i + 1));
				} else {
					String typeParam = params.elementAt(i).getClass().getName();
					if (typeParam.equals("java.lang.String")) {
						_prep.setString(i + 1, (String) params.elementAt(i));
					} else {
						if (typeParam.equals("java.lang.Integer")) {
							_prep.setInt(i + 1, ((java.lang.Integer) params
									.elementAt(i)).intValue());
						} else {
							if (typeParam.equals("java.lang.Long")) {
								_prep.setLong(i + 1, ((java.lang.Long) params
										.elementAt(i)).longValue());
							} else {
								if (typeParam.equals("java.lang.Double")) {
									_prep
											.setDouble(i + 1,
													((java.lang.Double) params
															.elementAt(i))
															.doubleValue());
								} else {
									if (typeParam.equals("java.util.Date")
											|| typeParam
													.equals("java.sql.Date")) {
										// Both date classes are sent as Timestamp built from
										// getTime(), so the time of day is kept. For example, a
										// java.sql.Date carrying 1000 ms is bound as
										// Timestamp(1000).
										_prep.setTimestamp(i + 1,
												new java.sql.Timestamp(
														((java.util.Date) params
																.elementAt(i))
																.getTime()));
									} else {
										if (typeParam.equals("java.sql.Time")) {
											_prep
													.setTime(
															i + 1,
															(java.sql.Time) params
																	.elementAt(i));
										} else {

											if (typeParam
													.equals("java.sql.Timestamp")) {
												// Test du type de bases msSQL
												verifBaseMSSQL();
												_prep
														.setTimestamp(
																i + 1,
																(java.sql.Timestamp) params
																		.elementAt(i));
											} else {
												if (typeParam
														.equals("java.io.ByteArrayOutputStream")) {
													// The stream's bytes are copied and sent with their
													// exact length. A stream holding 10 bytes is bound
													// as setBinaryStream(i + 1, in, 10).
													ByteArrayOutputStream bis = (ByteArrayOutputStream) params
															.elementAt(i);
													ByteArrayInputStream by = new ByteArrayInputStream(
															bis.toByteArray());
													_prep.setBinaryStream(
															i + 1, by, bis
																	.size());
												} else {
													if (typeParam
															.equals("java.lang.Boolean")) {
														_prep
																.setBoolean(
																		i + 1,
																		((java.lang.Boolean) params
																				.elementAt(i))
																				.booleanValue());
													} else {
														if (typeParam
																.equals("java.math.BigDecimal")) {
															_prep
																	.setBigDecimal(
																			i + 1,
																			((java.math.BigDecimal) params
																					.elementAt(i)));
														} else {
															if (typeParam
																	.equals("java.lang.Float")) {
																_prep
																		.setFloat(
																				i + 1,
																				((java.lang.Float) params
																						.elementAt(i))
																						.floatValue());
															} else {
																if (typeParam
																		.equals("java.lang.Short")) {
																	_prep
																			.setShort(
																					i + 1,
																					((java.lang.Short) params
																							.elementAt(i))
																							.shortValue());
																} else {
																	if (typeParam
																			.equals("java.lang.Short")) {
																		_prep
																				.setShort(
																						i + 1,
																						((java.lang.Short) params
																								.elementAt(i))
																								.shortValue());
																	} else {
																		oChrono
																				.stop();
																		if (logger
																				.isEnabledFor(Performance.TRACE)) {
																			logger
																					.log(
																							Performance.TRACE,
																							THIS_CLASS
																									+ "Temps d'exécution: "
																									+ oChrono
																											.time()
																									+ " ms");
																		}
																		// This exception is thrown inside the try. The catch
																		// below wraps it again, so the caller sees the
																		// "Erreur.JDBCWrapper.execute = " prefix, and the
																		// time is traced a second time.
																		throw new JDBCWrapperException(
																				"Erreur.JDBCWrapper.execute.unknownParameterClass");
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			/* Trace de la demande SQL à exécuter */
			if (logger.isDebugEnabled()) {
				// The trace is written at INFO but built only when DEBUG is enabled. Values appear
				// trimmed, in P0..Pn order, which is 0-based, unlike the placeholders.
				StringBuffer buffer = new StringBuffer("([Requête = " + sql
						+ "]");
				for (int i = 0; i < params.size(); i++) {
					buffer.append(", [P");
					buffer.append(i);
					buffer.append("= ");
					if (params.elementAt(i) == null)
						buffer.append("null");
					else
						buffer.append(params.elementAt(i).toString().trim());
					buffer.append("]");
				}
				buffer.append(").");
				logger.info(THIS_CLASS + "requête SQL : " + buffer);
			}

			/* Execution de la demande SQL */
			if (typeRequete == TYPE_REQUETE_EXECUTE) {
				// EXECUTE returns 1 when the first result is a ResultSet and 0 for an update count
				// or no result. That ResultSet is not stored in _rset.
				if (_prep.execute())
					retour = 1;
			} else {
				// UPDATE returns the driver's row count, which saveMSSQLLob treats as failure when
				// it is 0.
				if (typeRequete == TYPE_REQUETE_UPDATE)
					retour = _prep.executeUpdate();
				else {
					if (typeRequete == TYPE_REQUETE_QUERY) {
						// QUERY leaves the result in _rset. It stays open until the next call or
						// close(), and is read with next() and the name-based getters.
						_rset = _prep.executeQuery();
					} else {
						oChrono.stop();
						if (logger.isEnabledFor(Performance.TRACE)) {
							logger.log(Performance.TRACE, THIS_CLASS
									+ "Temps d'exécution: " + oChrono.time()
									+ " ms");
						}
						// An unknown typeRequete is detected only after all parameters have been
						// bound.
						throw new JDBCWrapperException(
								"Erreur.JDBCWrapper.execute.unknownTypeRequete");
					}
				}
			}
		} catch (SQLException sqle) {
			oChrono.stop();
			if (logger.isEnabledFor(Performance.TRACE)) {
				logger.log(Performance.TRACE, THIS_CLASS
						+ "Temps d'exécution: " + oChrono.time() + " ms");
			}
			/* Remise à zero de la Hashtable des datasources quand la connexion est perdue */
			if (sqle instanceof SQLRecoverableException
					|| sqle instanceof SQLNonTransientConnectionException)
				dataSources.remove(_dataSourceName);
			throw new JDBCWrapperException("Erreur.JDBCWrapper.execute = "
					+ sqle.getMessage(), sqle);
		} catch (Exception e) {
			oChrono.stop();
			if (logger.isEnabledFor(Performance.TRACE)) {
				logger.log(Performance.TRACE, THIS_CLASS
						+ "Temps d'exécution: " + oChrono.time() + " ms");
			}
			throw new JDBCWrapperException("Erreur.JDBCWrapper.execute = "
					+ e.getMessage(), e);
		}
		oChrono.stop();
		if (logger.isEnabledFor(Performance.TRACE)) {
			logger.log(Performance.TRACE, THIS_CLASS + "Temps d'exécution: "
					+ oChrono.time() + " ms");
		}
		return retour;
	}

	/**
	 * Permet la surcharge de la gestion des paramètres lors d'une procédure
	 * stockée, afin de gérer des types de paramètres non standards (date DB2,
	 * field...)
	 * 
	 * @param cs
	 *            appel de procédure en cours de préparation
	 * @param paramProc
	 *            Parametre a gérer
	 * @param indice
	 *            Position du parametre (0 à N-1)
	 * @exception SQLException
	 *                propage une SQLException
	 * @exception Exception
	 *                propage une Exception
	 */
	public int traitementParamNonStandard(CallableStatement cs,
			ProcedureParameter paramProc, int indice) throws SQLException,
			Exception {
		// Default hook: returns 0 so standard binding proceeds. A subclass returns 1 after binding
		// the parameter itself at indice + 1.
		return 0;
	}

	/**
	 * Permet la surcharge de la gestion des paramètres issues d'une procédure
	 * stockée, afin de gérer des types de paramètres non standards (date DB2,
	 * field...)
	 * 
	 * @param paramProc
	 *            Parametres à intégrer
	 * @param vectParam
	 *            Vecteur complet ou enregistrer le parametre
	 * @param indiceRecord
	 *            Position du parametre (0 à N-1)
	 * @exception SQLException
	 *                propage une SQLException
	 * @exception Exception
	 *                propage une Exception
	 */
	public int traitementRetourNonStandard(ProcedureParameter paramProc,
			java.util.Vector<Object> vectParam, int indiceRecord)
			throws SQLException, Exception {

		// Default hook: returns 0 so the standard read proceeds. A subclass returns 1 after
		// appending the value to vectParam itself.
		return 0;
	}

	/**
	 * Execution d'un appel de procedure stockée suivant le contexte d'execution
	 * de la classe (cad , si une transaction est en cours ou pas)
	 * 
	 * @param proc
	 *            demande à exécuter
	 * @param typeRequete
	 *            type de demande SQL ( QUERY , UPDATE ou EXECUTE )
	 * @param paramProc
	 *            Parametre d'appels la procedure (intrant et sortant )
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public int executeProcedure(String proc, int typeRequete,
			Vector<Object> paramProc) throws JDBCWrapperException {
		// Chronométrage de l'exécution
		Chrono oChrono = new Chrono();
		oChrono.start();
		logger
				.info(THIS_CLASS
						+ "executeProcedure(String sql, int type, Vector params)");

		int retour = 0;
		ResultSet rsFromCursor = null;
		ProcedureParameter paramProcTmp = null;

		// Creation du nouveau Vector
		outParamProc = new Vector<Object>();
		try {
			// Ferme les objets de type ResultSet, PreparedStatement et
			// CallableStatement
			beforeExecute();

			// initialiate callable statement
			_call = this.getConnection().prepareCall(proc);

			/*
			 * Sens du parametre : 0 = IN, 1 = OUT, 2 = IN_OUT ; type SQL :
			 * 0 = simple, 1 = curseur
			 */
			for (int i = 0; i < paramProc.size(); i++) {
				paramProcTmp = (ProcedureParameter) paramProc.elementAt(i);
				// A parameter with a null value and the standard SQL type takes its JDBC type from
				// getClassName through hTypes. A class name missing from hTypes fails with
				// unknownParameterClass. This includes "java.sql.Date", which is accepted when a
				// value is given but has no entry in the table.
				if (paramProcTmp.getParam() == null
						&& paramProcTmp.getTypeSQL() == ProcedureParameter.TYPE_SQL_STANDARD) {
					if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
						_call.setNull(i + 1, decodeClassName(paramProcTmp
								.getClassName()));
					} else {
						if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT) {
							_call.registerOutParameter(i + 1,
									decodeClassName(paramProcTmp.getClassName()));
						} else {
							if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
								_call
										.setNull(i + 1, decodeClassName(paramProcTmp.getClassName()));
								_call.registerOutParameter(i + 1,
										decodeClassName(paramProcTmp.getClassName()));
							} else {
								oChrono.stop();
								if (logger.isEnabledFor(Performance.TRACE)) {
									logger
											.log(
													Performance.TRACE,
													THIS_CLASS
															+ "Temps d'exécution: "
															+ oChrono.time()
															+ " ms");
								}
								throw new JDBCWrapperException(
										"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
							}
						}
					}
				} else {

					// The subclass hook runs before the standard class dispatch, so it can take
					// over any parameter, including standard classes. When it returns 1, nothing
					// else is bound for this position. The indice passed is 0-based, so the hook
					// must bind at indice + 1.
					if (traitementParamNonStandard(_call, paramProcTmp, i) == 1) {
						continue;
					}
					// Any other null-valued parameter, such as a cursor, reaches this line only if
					// the hook returned 0. Its getClass() then throws, and the call fails through
					// the generic catch. So cursor parameters must be registered by a subclass in
					// traitementParamNonStandard.
					String typeParam = paramProcTmp.getParam().getClass()
							.getName();
					if (typeParam.equals("java.lang.String")) {
						if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
							_call
									.setString(i + 1, (String) paramProcTmp.getParam());
						} else {
							if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT) {
								_call.registerOutParameter(i + 1, Types.VARCHAR);
							} else {
								if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
									_call.setString(i + 1, (String) paramProcTmp.getParam());
									_call.registerOutParameter(i + 1, Types.VARCHAR);
								} else {
									oChrono.stop();
									if (logger.isEnabledFor(Performance.TRACE)) {
										logger.log(Performance.TRACE,
												THIS_CLASS
														+ "Temps d'exécution: "
														+ oChrono.time()
														+ " ms");
									}
									throw new JDBCWrapperException(
											"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
								}
							}
						}
					} else {
						if (typeParam.equals("java.lang.Integer")) {
							if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
								_call
										.setInt(i + 1, ((java.lang.Integer) paramProcTmp.getParam()).intValue());
							} else {
								if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT) {
									_call.registerOutParameter(i + 1, Types.INTEGER);
								} else {
									if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
										_call
												.setInt(i + 1, ((java.lang.Integer) paramProcTmp.getParam()).intValue());
										_call.registerOutParameter(i + 1, Types.INTEGER);
									} else {
										throw new JDBCWrapperException(
												"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
									}
								}
							}
						} else {
							if (typeParam.equals("java.lang.Long")) {
								if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
									_call.setLong(i + 1, ((java.lang.Long) paramProcTmp.getParam()).longValue());
								} else {
									if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT) {
										// Long is registered as NUMERIC, matching hTypes, so a
										// null Long declared by class name gets the same type.
										_call.registerOutParameter(i + 1, Types.NUMERIC);
									} else {
										if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
											_call
													.setLong(i + 1, ((java.lang.Long) paramProcTmp.getParam()).longValue());
											_call.registerOutParameter(i + 1, Types.NUMERIC);
										} else {
											oChrono.stop();
											if (logger.isEnabledFor(Performance.TRACE)) {
												logger.log(Performance.TRACE,
														THIS_CLASS
																+ "Temps d'exécution: "
																+ oChrono.time()
																+ " ms");
											}
											throw new JDBCWrapperException(
													"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
										}
									}
								}
							} else {
								if (typeParam.equals("java.lang.Double")) {
									if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
										_call
												.setDouble(i + 1, ((java.lang.Double) paramProcTmp.getParam()).doubleValue());
									} else {
										if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT) {
											_call.registerOutParameter(i + 1, Types.DOUBLE);
										} else {
											if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
												_call
														.setDouble(i + 1, ((java.lang.Double) paramProcTmp.getParam()).doubleValue());
												_call.registerOutParameter(i + 1, Types.DOUBLE);
											} else {
												throw new JDBCWrapperException(
														"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
											}
										}
									}
								} else {
									if (typeParam.equals("java.util.Date")
											|| typeParam.equals("java.sql.Date")) {
										if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
											_call
													.setTimestamp(i + 1,
															new java.sql.Timestamp(
																	((java.util.Date) paramProcTmp.getParam())
																			.getTime()));
										} else {
											if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT) {
												_call.registerOutParameter(i + 1, Types.TIMESTAMP);
											} else {
												if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
													_call
															.setTimestamp(i + 1,
																	new java.sql.Timestamp(
																			((java.util.Date) paramProcTmp.getParam())
																					.getTime()));
													_call.registerOutParameter(i + 1, Types.TIMESTAMP);
												} else {
													throw new JDBCWrapperException(
															"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
												}
											}
										}
									} else {
										if (typeParam.equals("java.sql.Time")) {
											if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
												_call
														.setTime(i + 1,
																(java.sql.Time) paramProcTmp.getParam());
											} else {
												if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT) {
													_call.registerOutParameter(i + 1, Types.TIME);
												} else {
													if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
														_call
																.setTime(i + 1,
																		(java.sql.Time) paramProcTmp.getParam());
														_call.registerOutParameter(i + 1, Types.TIME);
													} else {
														oChrono.stop();
														if (logger.isEnabledFor(Performance.TRACE)) {
															logger
																	.log(
																			Performance.TRACE,
																			THIS_CLASS
																					+ "Temps d'exécution: "
																					+ oChrono
																							.time()
																					+ " ms");
														}
														throw new JDBCWrapperException(
																"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
													}
												}
											}
										} else {
											if (typeParam
													.equals("java.sql.Timestamp")) {

												// Test du type de bases msSQL
												verifBaseMSSQL();
												if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
													_call
															.setTimestamp(i + 1,
																	(java.sql.Timestamp) paramProcTmp
																			.getParam());
												} else {
													if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT) {
														_call.registerOutParameter(
																i + 1,
																Types.TIMESTAMP);
													} else {
														if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
															_call
																	.setTimestamp(
																			i + 1,
																			(java.sql.Timestamp) paramProcTmp
																					.getParam());
															_call
																	.registerOutParameter(
																			i + 1,
																			Types.TIMESTAMP);
														} else {
															oChrono.stop();
															if (logger.isEnabledFor(Performance.TRACE)) {
																logger
																		.log(
																				Performance.TRACE,
																				THIS_CLASS
																						+ "Temps d'exécution: "
																						+ oChrono
																								.time()
																						+ " ms");
															}
															throw new JDBCWrapperException(
																	"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
														}
													}
												}
											} else {
												if (typeParam
														.equals("java.io.ByteArrayOutputStream")) {
													// The bytes are copied even for OUT, where the copy
													// is not bound.
													ByteArrayOutputStream bis = (ByteArrayOutputStream) paramProcTmp
															.getParam();
													ByteArrayInputStream by = new ByteArrayInputStream(
															bis.toByteArray());
													if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
														_call.setBinaryStream(i + 1, by,
																bis.size());
													} else {
														if (paramProcTmp
																.getType() == ProcedureParameter.TYPE_OUT) {
															_call
																	.registerOutParameter(
																			i + 1,
																			Types.VARBINARY);
														} else {
															if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
																_call
																		.setBinaryStream(
																				i + 1,
																				by,
																				bis.size());
																_call
																		.registerOutParameter(
																				i + 1,
																				Types.VARBINARY);
															} else {
																oChrono.stop();
																if (logger.isEnabledFor(Performance.TRACE)) {
																	logger
																			.log(
																					Performance.TRACE,
																					THIS_CLASS
																							+ "Temps d'exécution: "
																							+ oChrono
																									.time()
																							+ " ms");
																}
																throw new JDBCWrapperException(
																		"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
															}
														}
													}
												} else {
													if (typeParam
															.equals("java.lang.Boolean")) {
														if (paramProcTmp.getType() == ProcedureParameter.TYPE_IN) {
															_call
																	.setBoolean(
																			i + 1,
																			((java.lang.Boolean) paramProcTmp
																					.getParam())
																					.booleanValue());
														} else {
															if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT) {
																_call
																		.registerOutParameter(
																				i + 1,
																				Types.BOOLEAN);
															} else {
																if (paramProcTmp
																		.getType() == ProcedureParameter.TYPE_IN_OUT) {
																	_call
																			.setBoolean(
																					i + 1,
																					((java.lang.Boolean) paramProcTmp
																							.getParam())
																							.booleanValue());
																	_call
																			.registerOutParameter(
																					i + 1,
																					Types.BOOLEAN);
																} else {
																	throw new JDBCWrapperException(
																			"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
																}
															}
														}
													} else {
														if (typeParam
																.equals("java.math.BigDecimal")) {
															if (paramProcTmp
																	.getType() == ProcedureParameter.TYPE_IN) {
																_call
																		.setBigDecimal(
																				i + 1,
																				((java.math.BigDecimal) paramProcTmp
																						.getParam()));
															} else {
																if (paramProcTmp
																		.getType() == ProcedureParameter.TYPE_OUT) {
																	_call
																			.registerOutParameter(
																					i + 1,
																					Types.DECIMAL);
																} else {
																	if (paramProcTmp
																			.getType() == ProcedureParameter.TYPE_IN_OUT) {
																		_call
																				.setBigDecimal(
																						i + 1,
																						(java.math.BigDecimal) paramProcTmp
																								.getParam());
																		_call
																				.registerOutParameter(
																						i + 1,
																						Types.DECIMAL);
																	} else {
																		oChrono.stop();
																		if (logger.isEnabledFor(Performance.TRACE)) {
																			logger
																					.log(
																							Performance.TRACE,
																							THIS_CLASS
																									+ "Temps d'exécution: "
																									+ oChrono
																											.time()
																									+ " ms");
																		}
																		throw new JDBCWrapperException(
																				"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
																	}
																}
															}
														} else {
															if (typeParam
																	.equals("java.lang.Float")) {
																if (paramProcTmp
																		.getType() == ProcedureParameter.TYPE_IN) {
																	_call
																			.setFloat(
																					i + 1,
																					((java.lang.Float) paramProcTmp
																							.getParam())
																							.floatValue());
																} else {

																	if (paramProcTmp
																			.getType() == ProcedureParameter.TYPE_OUT) {
																		_call
																				.registerOutParameter(
																						i + 1,
																						Types.FLOAT);
																	} else {
																		if (paramProcTmp
																				.getType() == ProcedureParameter.TYPE_IN_OUT) {
																			_call
																					.setFloat(
																							i + 1,
																							((java.lang.Float) paramProcTmp
																									.getParam())
																									.floatValue());
																			_call
																					.registerOutParameter(
																							i + 1,
																							Types.FLOAT);
																		} else {
																			oChrono.stop();
																			if (logger.isEnabledFor(Performance.TRACE)) {
																				logger
																						.log(
																								Performance.TRACE,
																								THIS_CLASS
																										+ "Temps d'exécution: "
																										+ oChrono
																												.time()
																										+ " ms");
																			}
																			throw new JDBCWrapperException(
																					"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
																		}
																	}
																}
															} else {
																if (typeParam
																		.equals("java.lang.Short")) {
																	if (paramProcTmp
																			.getType() == ProcedureParameter.TYPE_IN) {
																		_call
																				.setShort(
																						i + 1,
																						((java.lang.Short) paramProcTmp
																								.getParam())
																								.shortValue());
																	} else {
																		if (paramProcTmp
																				.getType() == ProcedureParameter.TYPE_OUT) {
																			_call
																					.registerOutParameter(
																							i + 1,
																							Types.SMALLINT);
																		} else {
																			if (paramProcTmp
																					.getType() == ProcedureParameter.TYPE_IN_OUT) {
																				_call
																						.setShort(
																								i + 1,
																								((java.lang.Short) paramProcTmp
																										.getParam())
																										.shortValue());
																				_call
																						.registerOutParameter(
																								i + 1,
																								Types.SMALLINT);
																			} else {
																				oChrono
																						.stop();
																				if (logger
																						.isEnabledFor(Performance.TRACE)) {
																					logger
																							.log(
																									Performance.TRACE,
																									THIS_CLASS
																											+ "Temps d'exécution: "
																											+ oChrono
																													.time()
																											+ " ms");
																				}
																				throw new JDBCWrapperException(
																						"Erreur.JDBCWrapper.executeProcedure.unknownParameterType, usage : IN, OUT or IN_OUT");
																			}
																		}
																	}
																} else {
																	oChrono.stop();
																	if (logger
																			.isEnabledFor(Performance.TRACE)) {
																		logger
																				.log(
																						Performance.TRACE,
																						THIS_CLASS
																								+ "Temps d'exécution: "
																								+ oChrono
																										.time()
																								+ " ms");
																	}
																	throw new JDBCWrapperException(
																			"Erreur.JDBCWrapper.executeProcedure.unknownParameterClass");
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			/* Trace de la procédure à exécuter */
			if (logger.isDebugEnabled()) {
				StringBuffer buffer = new StringBuffer("([Requête = " + proc
						+ "]");
				for (int i = 0; i < paramProc.size(); i++) {
					buffer.append(", [P");
					buffer.append(i);
					buffer.append("= ");
					if (((ProcedureParameter) paramProc.elementAt(i))
							.getParam() == null)
						buffer.append("null");
					else
						buffer
								.append(((ProcedureParameter) paramProc.elementAt(i))
										.getParam().toString());
					buffer.append("]");
				}
				buffer.append(").");
				logger.info(THIS_CLASS + "requête SQL : " + buffer);
			}

			/* Execution de la demande SQL */
			if (typeRequete == TYPE_REQUETE_EXECUTE) {
				if (_call.execute())
					retour = 1;
			} else {
				if (typeRequete == TYPE_REQUETE_UPDATE)
					retour = _call.executeUpdate();
				else {
					if (typeRequete == TYPE_REQUETE_QUERY) {
						// OUT values are read only after execution, so with QUERY the result set
						// and the OUT parameters are both available afterwards.
						_rset = _call.executeQuery();
					} else {
						oChrono.stop();
						if (logger.isEnabledFor(Performance.TRACE)) {
							logger.log(Performance.TRACE, THIS_CLASS
									+ "Temps d'exécution: " + oChrono.time()
									+ " ms");
						}
						throw new JDBCWrapperException(
								"Erreur.JDBCWrapper.executeProcedure.unknownTypeRequete");
					}
				}
			}

			/* Récupere les données des parametres sortant */
			paramProcTmp = null;
			int indiceDatatype = 0;
			String typeParam = null;

			for (int i = 0; i < paramProc.size(); i++) {
				paramProcTmp = (ProcedureParameter) paramProc.elementAt(i);

				/* Trace de la procédure à exécuter */
				if (logger.isDebugEnabled()) {
					StringBuffer buffer = new StringBuffer(
							"paramProc - élément numéro " + i
									+ ", paramProc.getType() = "
									+ paramProcTmp.getType()
									+ ", paramProc.getTypeSQL() = "
									+ paramProcTmp.getTypeSQL()
									+ ", paramProc.getClassName() = "
									+ paramProcTmp.getClassName()
									+ ", paramProc.getStructName() = "
									+ paramProcTmp.getStructName());
					if (paramProcTmp.getParam() == null)
						buffer
								.append(", paramProc.getParam() = "
										+ paramProcTmp.getParam());
					else
						buffer
								.append(", paramProc.getParam().getClass().getName() = "
										+ paramProcTmp.getParam().getClass()
												.getName());
					logger.info(THIS_CLASS + buffer);
				}

				// Cursor parameters are read whatever their IN/OUT direction. They come back
				// through getObject(i + 1) cast to ResultSet, so the driver must return a
				// ResultSet for that position.
				if (paramProcTmp.getTypeSQL() == ProcedureParameter.TYPE_SQL_CURSOR) {

					try {
						rsFromCursor = (ResultSet) getObject(i + 1);
					} catch (Exception exc) {
						throw new JDBCWrapperException(
								"Erreur.JDBCWrapper.executeProcedure : curseur illisible "
										+ exc.getMessage(), exc);
					}

					// Gestion des param de type CURSEUR_RESULTSET
					if (outCursorList == null)
						outCursorList = new ArrayList<ResultSet>();
					// Cursors are also kept in outCursorList so that closeCallableStatement closes
					// them. This happens on the next execute, executeProcedure or close. Callers
					// must finish reading a returned cursor before then.
					outCursorList.add(rsFromCursor);
					outParamProc.addElement(rsFromCursor);
				} else {
					if (paramProcTmp.getType() == ProcedureParameter.TYPE_OUT
							|| paramProcTmp.getType() == ProcedureParameter.TYPE_IN_OUT) {
						indiceDatatype = i + 1;

						// A supplied value's own class decides how the result is read;
						// getClassName is used only when the value is null. For example, an OUT
						// parameter given new Long(0) is read with getLong, whatever getClassName
						// says.
						if (paramProcTmp.getParam() == null) {
							typeParam = paramProcTmp.getClassName();
						} else {
							typeParam = paramProcTmp.getParam().getClass()
									.getName();
						}

						// Appel surchargeable afin de gérer des paramètres
						// non standards
						if (traitementRetourNonStandard(paramProcTmp,
								outParamProc, i) == 1) {
							continue;
						}

						if (typeParam.equals("java.lang.String"))
							outParamProc.addElement(getString(indiceDatatype));
						else {
							// Primitive JDBC getters return 0 for SQL NULL. A NULL Integer, Long,
							// Double, Float or Short result therefore comes back here as a boxed
							// 0, not null.
							if (typeParam.equals("java.lang.Integer"))
								outParamProc.addElement((new Integer(
										getInt(indiceDatatype))));
							else {
								if (typeParam.equals("java.lang.Long"))
									outParamProc.addElement((new Long(
											getLong(indiceDatatype))));
								else {
									if (typeParam.equals("java.lang.Double"))
										outParamProc
												.addElement((new Double(
														getDouble(indiceDatatype))));
									else {
										if (typeParam.equals("java.util.Date")
												|| typeParam.equals("java.sql.Date"))
											outParamProc
													.addElement(getDate(indiceDatatype));
										else {
											// java.sql.Time and java.sql.Timestamp results are
											// both read through getDate, that is getTimestamp. A
											// Time OUT value therefore comes back as a Timestamp
											// or java.util.Date, depending on
											// JDBCWrapper.date.type.
											if (typeParam
													.equals("java.sql.Time"))
												outParamProc
														.addElement(getDate(indiceDatatype));
											else {
												if (typeParam
														.equals("java.sql.Timestamp"))
													outParamProc
															.addElement(getDate(indiceDatatype));
												else {
													// The driver must return a ByteArrayOutputStream for
													// this position; any other object makes the cast
													// throw and the whole call fail.
													if (typeParam
															.equals("java.io.ByteArrayOutputStream"))
														outParamProc
																.addElement((ByteArrayOutputStream) getObject(indiceDatatype));
													else {
														if (typeParam
																.equals("java.lang.Boolean"))
															outParamProc
																	.addElement(getObject(indiceDatatype));
														else {
															if (typeParam
																	.equals("java.math.BigDecimal"))
																outParamProc
																		.addElement(getBigDecimal(indiceDatatype));
															else {
																if (typeParam
																		.equals("java.lang.Float"))
																	outParamProc
																			.addElement((new Float(
																					getFloat(indiceDatatype))));
																else {
																	if (typeParam
																			.equals("java.lang.Short"))
																		outParamProc
																				.addElement((new Short(
																						getShort(indiceDatatype))));
																	else {
																		oChrono
																				.stop();
																		if (logger
																				.isEnabledFor(Performance.TRACE)) {
																			logger
																					.log(
																							Performance.TRACE,
																							THIS_CLASS
																									+ "Temps d'exécution: "
																									+ oChrono
																											.time()
																									+ " ms");
																		}
																		throw new JDBCWrapperException(
																				"Erreur.JDBCWrapper.executeProcedure.unknownParameterClass");
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (SQLException sqle) {
			oChrono.stop();
			if (logger.isEnabledFor(Performance.TRACE)) {
				logger.log(Performance.TRACE, THIS_CLASS
						+ "Temps d'exécution: " + oChrono.time() + " ms");
			}
			/* Remise à zero de la Hashtable des datasources quand la connexion est perdue */
			if (sqle instanceof SQLRecoverableException
					|| sqle instanceof SQLNonTransientConnectionException)
				dataSources.remove(_dataSourceName);
			throw new JDBCWrapperException(
					"Erreur.JDBCWrapper.executeProcedure : "
							+ sqle.getMessage() + " ", sqle);
		} catch (Exception e) {
			oChrono.stop();
			if (logger.isEnabledFor(Performance.TRACE)) {
				logger.log(Performance.TRACE, THIS_CLASS
						+ "Temps d'exécution: " + oChrono.time() + " ms");
			}
			throw new JDBCWrapperException(
					"Erreur.JDBCWrapper.executeProcedure : " + e.getMessage(),
					e);
		}
		oChrono.stop();
		if (logger.isEnabledFor(Performance.TRACE)) {
			logger.log(Performance.TRACE, THIS_CLASS + "Temps d'exécution: "
					+ oChrono.time() + " ms");
		}
		return retour;
	}

	/**
	 * Surcharge de la méthode decodeClassName, afin d'assurer la conversion de
	 * type JAVA => JDBC
	 * 
	 * @param className
	 *            nom java du type
	 * @return int Type JDBC à utiliser pour cette classe
	 */

	protected int decodeClassName(String className)
			throws JDBCWrapperException {
		// The lookup is on the exact class name. A name absent from hTypes raises
		// unknownParameterClass, not a default type.
		Object type = hTypes.get(className);
		if (type != null) {
			return ((Integer) type).intValue();
		} else {
			throw new JDBCWrapperException(
					"Erreur.JDBCWrapper.decodeClassName.unknownParameterClass");
		}

	}

	/** Initialisation de la table de conversion d'une classe java vers un sqlType */
	protected void initTypes() {
		// Long maps to NUMERIC and Float to FLOAT, the same types used when registering non-null
		// OUT values, so both paths agree. The table is static, is built once by the first
		// instance, and is never rebuilt; a subclass adding keys must do so before that first
		// build.
		hTypes = new Hashtable<String, Object>();

		hTypes.put("java.lang.String", new Integer(Types.VARCHAR));
		hTypes.put("java.lang.Integer", new Integer(Types.INTEGER));
		hTypes.put("java.lang.Long", new Integer(Types.NUMERIC));
		hTypes.put("java.lang.Double", new Integer(Types.DOUBLE));
		hTypes.put("java.util.Date", new Integer(Types.TIMESTAMP));
		hTypes.put("java.sql.Time", new Integer(Types.TIME));
		hTypes.put("java.sql.Timestamp", new Integer(Types.TIMESTAMP));
		hTypes.put("java.io.ByteArrayOutputStream", new Integer(
				Types.VARBINARY));
		hTypes.put("java.lang.Boolean", new Integer(Types.BOOLEAN));
		hTypes.put("java.math.BigDecimal", new Integer(Types.DECIMAL));
		hTypes.put("java.lang.Float", new Integer(Types.FLOAT));
		hTypes.put("java.lang.Short", new Integer(Types.SMALLINT));
	}

	/**
	 * méthode finalize, qui ferme la connexion en cours.
	 * 
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	@Override
	protected void finalize() throws JDBCWrapperException {

		/* Trace si la connexion n'a pas été libérée */
		if (!inTransaction && _connection != null) {
			// A warning means close() was never called on a connection this wrapper owns. The JVM
			// ignores any exception thrown from finalize, so a failure in close() here is lost.
			logger
					.warn(THIS_CLASS
							+ "finalize() : la connexion n'a pas été libérée");
		}
		close();
	}

	/**
	 * Accance et renvoie un objet de type connexion ( objet JNDI connexion ).
	 * 
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @return Connection objet de type connexion SQL
	 * @see JDBCWrapperException
	 */
	Connection getConnection() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.info(THIS_CLASS + "getConnection() - _connection = "
					+ _connection);
		}

		// The connection is opened lazily on first use and then reused by every later call until
		// close() sets it back to null.
		if (_connection == null) {
			try {
				// Inside a TransactionManager transaction, the wrapper reuses the connection
				// attached to it. If none exists yet, it opens one and attaches it, so later
				// wrappers in the same transaction share it. inTransaction is fixed here, at first
				// connection, and governs commit, rollback, close and set_autoCommit afterwards.
				if (TransactionManager.getInstance().inTransaction()) {
					inTransaction = true;
					// Récupère la connexion courante si elle n'est pas nulle
					_connection = TransactionManager.getInstance().getConnection();
					if (_connection == null) {
						_connection = getDataSource().getConnection();
						TransactionManager.getInstance().attacheConnection(
								_connection);
					}
				} else {
					inTransaction = false;
					_connection = getDataSource().getConnection();
					// _autoCommit is applied only when the connection is opened. Changing it with
					// set_autoCommit later does not alter a connection that is already open.
					_connection.setAutoCommit(_autoCommit);
				}
				_isConnected = true;
			} catch (Exception e) {
				throw new JDBCWrapperException("Erreur.JDBCWrapper.getConnection : "
						+ e.getMessage(), e);
			}
		}
		return _connection;
	}

	/**
	 * Retour le datas Source à utiliser.
	 * 
	 * @exception JDBCWrapperException
	 *                Une erreur est survenue lors de l'accès au datasource
	 *                (erreur à la recherche, erreur au chargement du driver
	 *                JDBC...)
	 * @return javax.sql.DataSource datasource à utiliser
	 */
	protected javax.sql.DataSource getDataSource()
			throws JDBCWrapperException {
		// The cache read takes no lock. The lock below is on this wrapper instance, not on the
		// shared table, so it serialises creation only within one instance. Two instances can each
		// build a DataSource, and the last put wins.
		DataSource dataSource = dataSources.get(_dataSourceName);

		if (logger.isDebugEnabled()) {
			logger.info(THIS_CLASS
					+ "getDataSource() - _dataSourceName = "
					+ _dataSourceName);
		}
		if (dataSource == null) {
			synchronized (this) {
				try {
					/* Si il s'agit de la connexion par défaut */
					if (BASE_UNIQUE.equals(_dataSourceName)) {
						// The default base is built from the server configuration, not from JNDI.
						// A missing key, or a maxpoolsize or maxwait that is not a number, fails
						// here and is wrapped as a getDataSource error.
						String sDriver = _configServer.getString("JDBCWrapper.jdbc.driver");
						String sLogin = _configServer.getString("JDBCWrapper.jdbc.user");
						String sMdp = _configServer.getString("JDBCWrapper.jdbc.password");
						String sURL = _configServer.getString("JDBCWrapper.jdbc.URL");
						Integer maxPoolSize = new Integer(
								_configServer.getString("JDBCWrapper.jdbc.maxpoolsize"));
						Long maxWait = new Long(
								_configServer.getString("JDBCWrapper.jdbc.maxwait"));

						if (logger.isDebugEnabled()) {
							logger
									.info(THIS_CLASS
											+ "getDataSource() - JDBCWrapper.jdbc.driver = "
											+ sDriver);
							logger
									.info(THIS_CLASS
											+ "getDataSource() - JDBCWrapper.jdbc.user = "
											+ sLogin);
							logger
									.info(THIS_CLASS
											+ "getDataSource() - JDBCWrapper.jdbc.password = "
											+ "********");
							logger
									.info(THIS_CLASS
											+ "getDataSource() - JDBCWrapper.jdbc.URL = "
											+ sURL);
							logger
									.info(THIS_CLASS
											+ "getDataSource() - JDBCWrapper.jdbc.maxpoolsize = "
											+ maxPoolSize);
							logger
									.info(THIS_CLASS
											+ "getDataSource() - JDBCWrapper.jdbc.maxwait = "
											+ maxWait);
						}

						/* chargement du driver Jdbc */
						Class.forName(sDriver);
						if (logger.isDebugEnabled()) {
							logger
									.info(THIS_CLASS
											+ "getDataSource() - Chargement du driver OK");
						}

						/* Creation du pool de connexions */
						GenericObjectPool connectionPool = new GenericObjectPool(
								null, maxPoolSize.intValue(),
								GenericObjectPool.WHEN_EXHAUSTED_BLOCK,
								maxWait.longValue());

						// Creer une fabrique de connexions
						DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(
								sURL, sLogin, sMdp);

						// Creer un objet ConnectionPool qui a un pointeur sur
						// un ConnectionFactory
						new PoolableConnectionFactory(connectionFactory,
								connectionPool, null, null, false, true);

						dataSource = new PoolingDataSource(connectionPool);

					} else {
						/* Récupération du datasource */
						Context initCtx = new InitialContext();
						if (logger.isDebugEnabled()) {
							logger.info(THIS_CLASS
									+ "getDataSource() - initCtx = "
									+ initCtx);
						}
						// Any other name is looked up in JNDI exactly as given, with no prefix
						// added.
						dataSource = (DataSource) initCtx
								.lookup(_dataSourceName);
					}
				} catch (Exception e) {
					throw new JDBCWrapperException(
							"Erreur.JDBCWrapper.getDataSource : "
									+ e.getMessage(), e);
				}
				// The DataSource is cached in the static table and shared by every instance with
				// the same name. It stays there until a connection-loss exception removes it.
				dataSources.put(_dataSourceName, dataSource);
			}
		}
		return dataSource;
	}

	/**
	 * Accesseur sur un champ de type Date à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return Date
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public Date getDate(String fieldName) throws JDBCWrapperException {
		// Getters taking a name read the current row of _rset; getters taking a number read
		// 1-based OUT parameters of _call. Calling one before the matching QUERY or
		// executeProcedure fails and is wrapped as LectureChamp.
		java.sql.Timestamp tmp = null;
		java.util.Date dateLue = null;
		String typeDate;

		// Tentative de récupérer le type d'interprétation des
		// dates
		try {
			// The date mode is read on every call. A missing key means timestamp mode, which
			// returns the Timestamp object itself. Any other value returns a plain java.util.Date
			// with the same milliseconds.
			typeDate = (_configServer.getString("JDBCWrapper.date.type"));
		} catch (ConfigurationException e) {
			typeDate = TYPE_DATE_TIMESTAMP;
		}

		try {
			// Récupère la date sans conversion
			tmp = _rset.getTimestamp(fieldName);

			// SQL NULL gives null here, not a default date.
			if (tmp != null) {
				// Si 'aucune conversion' ou 'conversion via le type
				// timestamp', renvoit de l'objet timestamp
				if (TYPE_DATE_TIMESTAMP.equals(typeDate))
					dateLue = tmp;
				else
					// Conversion utilisateur
					dateLue = new java.util.Date(tmp.getTime());
			}

			return dateLue;
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
	}

	/**
	 * Accesseur sur un paramètre de procédure de type Date à partir de son
	 * numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return Date
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public Date getDate(int fieldNumber) throws JDBCWrapperException {
		java.sql.Timestamp tmp = null;
		java.util.Date dateLue = null;
		String typeDate;

		// Tentative de récupérer le type d'interprétation des
		// dates
		try {
			typeDate = (_configServer.getString("JDBCWrapper.date.type"));
		} catch (ConfigurationException e) {
			typeDate = TYPE_DATE_TIMESTAMP;
		}

		try {
			// Récupère la date sans conversion
			tmp = _call.getTimestamp(fieldNumber);

			if (tmp != null) {
				// Si 'aucune conversion' ou 'conversion via le type
				// timestamp', renvoit de l'objet timestamp
				if (TYPE_DATE_TIMESTAMP.equals(typeDate))
					dateLue = tmp;
				else
					// Conversion utilisateur
					dateLue = new java.util.Date(tmp.getTime());
			}

			return dateLue;
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
	}

	/**
	 * Accesseur sur un champ de type Double à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return double valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public double getDouble(String fieldName) throws JDBCWrapperException {
		// Numeric and boolean getters return 0, 0.0 or false for SQL NULL, following JDBC. Callers
		// cannot tell NULL from zero without getObject.
		double fieldValue = 0.0;

		try {
			fieldValue = _rset.getDouble(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type double à partir de son
	 * numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return double valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public double getDouble(int fieldNumber) throws JDBCWrapperException {
		double fieldValue = 0.0;

		try {
			fieldValue = _call.getDouble(fieldNumber);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type int à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return int valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public int getInt(String fieldName) throws JDBCWrapperException {
		int fieldValue = 0;

		try {
			fieldValue = _rset.getInt(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type int à partir de son
	 * numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return int valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public int getInt(int fieldNumber) throws JDBCWrapperException {
		int fieldValue = 0;

		try {
			fieldValue = _call.getInt(fieldNumber);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type long à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return long valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public long getLong(String fieldName) throws JDBCWrapperException {
		long fieldValue = 0;

		try {
			fieldValue = _rset.getLong(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type long à partir de son
	 * numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return long valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public long getLong(int fieldNumber) throws JDBCWrapperException {
		long fieldValue = 0;

		try {
			fieldValue = _call.getLong(fieldNumber);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type Object à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return Object valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public Object getObject(String fieldName) throws JDBCWrapperException {
		Object fieldValue = null;

		try {
			fieldValue = _rset.getObject(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type Object à partir de son
	 * numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return Object valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public Object getObject(int fieldNumber) throws JDBCWrapperException {
		Object fieldValue = null;

		try {
			fieldValue = _call.getObject(fieldNumber);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param + e.getMessage(), e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type String à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return String valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public String getString(String fieldName) throws JDBCWrapperException {
		String fieldValue = null;

		try {
			fieldValue = _rset.getString(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type String à partir de son
	 * numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return String valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public String getString(int fieldNumber) throws JDBCWrapperException {
		String fieldValue = null;

		try {
			fieldValue = _call.getString(fieldNumber);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type String à partir de son nom (String), mais
	 * où les nulls sont remplacé per des chaines de taille nulles.
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return String valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public String getStringNotNull(String fieldName)
			throws JDBCWrapperException {
		String fieldValue = null;

		try {
			fieldValue = _rset.getString(fieldName);
			// SQL NULL becomes the empty string; any other value is returned unchanged.
			if (fieldValue == null)
				fieldValue = "";
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type String à partir de son
	 * numéro ( 1..N ), mais ou les nulls sont remplacé per des chaines de
	 * taille nulles.
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return String valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public String getStringNotNull(int fieldNumber) throws JDBCWrapperException {
		String fieldValue = null;

		try {
			fieldValue = _call.getString(fieldNumber);
			if (fieldValue == null)
				fieldValue = "";
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type InputStream à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return InputStream valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public java.io.InputStream getBinaryStream(String fieldName)
			throws JDBCWrapperException {
		InputStream fieldValue = null;

		try {
			fieldValue = _rset.getBinaryStream(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Lit un champ binaire sous forme de flux, comme getBinaryStream.
	 */
	public java.io.InputStream getBlob(String fieldName)
			throws JDBCWrapperException {
		InputStream fieldValue = null;

		try {
			// Reads exactly like getBinaryStream. The stream follows the usual JDBC rule and is
			// usable only until the cursor moves or the result set is closed.
			fieldValue = _rset.getBinaryStream(fieldName);

		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type boolean à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return boolean valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public boolean getBoolean(String fieldName) throws JDBCWrapperException {
		boolean fieldValue = false;

		try {
			fieldValue = _rset.getBoolean(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type boolean à partir de son
	 * numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return boolean valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public boolean getBoolean(int fieldNumber) throws JDBCWrapperException {
		boolean fieldValue = false;

		try {
			fieldValue = _call.getBoolean(fieldNumber);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type BigDecimal à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return BigDecimal valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public BigDecimal getBigDecimal(String fieldName)
			throws JDBCWrapperException {
		BigDecimal fieldValue = null;

		try {
			fieldValue = _rset.getBigDecimal(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type BigDecimal à partir de
	 * son numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return BigDecimal valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public BigDecimal getBigDecimal(int fieldNumber)
			throws JDBCWrapperException {
		BigDecimal fieldValue = null;

		try {
			fieldValue = _call.getBigDecimal(fieldNumber);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type Float à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return Float valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public float getFloat(String fieldName) throws JDBCWrapperException {
		float fieldValue = 0.0f;

		try {
			fieldValue = _rset.getFloat(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type Float à partir de son
	 * numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return Float valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public float getFloat(int fieldNumber) throws JDBCWrapperException {
		float fieldValue = 0.0f;

		try {
			fieldValue = _call.getFloat(fieldNumber);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un champ de type short à partir de son nom (String)
	 * 
	 * @param fieldName
	 *            nom du champ
	 * @return short valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public short getShort(String fieldName) throws JDBCWrapperException {
		short fieldValue = 0;

		try {
			fieldValue = _rset.getShort(fieldName);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					fieldName);
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/**
	 * Accesseur sur un paramètre de procédure de type short à partir de son
	 * numéro ( 1..N )
	 * 
	 * @param fieldNumber
	 *            Numéro du champ
	 * @return short valeur du champ
	 * @exception JDBCWrapperException
	 *                propage une exception vers l'objet conteneur qui déclenche
	 *                une diffusion de l'erreur
	 * @see JDBCWrapperException
	 */
	public short getShort(int fieldNumber) throws JDBCWrapperException {
		short fieldValue = 0;

		try {
			fieldValue = _call.getShort(fieldNumber);
		} catch (Exception e) {
			String param = MessageFormat.format("Erreur.JDBCWrapper.LectureChamp",
					new Integer(fieldNumber));
			throw new JDBCWrapperException(param, e);
		}
		return fieldValue;
	}

	/** Trace de la requète SQL à executer lors de l'ecriture de LOB */
	protected void lobLogger(String sql) {
		if (logger.isDebugEnabled()) {
			StringBuffer buffer = new StringBuffer("([Requête = " + sql + "]");
			logger.info(THIS_CLASS + "requête SQL : " + buffer);
		}
	}

	// **************************************** //
	// * Gestion des LOBs pour MSSQL (non JDBC) //
	// **************************************** //

	/**
	 * Permet de gerer l'insertion et le modification d'un champ Lob dans une
	 * table.
	 * <p>
	 * 
	 * @param tableName
	 *            nom de la table concernée par l'opération
	 * @param keyNames
	 *            Vector contenant les noms des clés de la table ou sera
	 *            incrémenté le LOB
	 * @param keyValues
	 *            Vector contenant les valeurs des clé du champ
	 * @param lobColumnName
	 *            nom du champ contenant le LOB
	 * @param lobData
	 *            byte [] contenant les données du LOB
	 * @param insertFlag
	 *            booléen - true : insertion du champ - false : mise à jour du
	 *            champ
	 * @return boolean - true si l'opération s'est correctement déroulée
	 * @exception JDBCWrapperException
	 *                renvoyé lorsqu'une exception est détecté, le champ
	 *                message de l'exception contient les informations
	 */
	public boolean saveMSSQLLob(String tableName, Vector keyNames,
			Vector keyValues, String lobColumnName, byte lobData[],
			boolean insertFlag, int LOBType) throws JDBCWrapperException {
		// Key names, tableName and lobColumnName are concatenated into the SQL text, and only key
		// values and LOB data are bound. With table T, keys [A,B] and column D, insert builds
		// "INSERT INTO T (A,B,D) VALUES (?,?,?)" with params [a,b,lob]. Update builds "UPDATE T
		// SET D=? WHERE A=? AND B=?" with params [lob,a,b].
		String lobColumnKeyNamesString = new String("");
		String lobColumnKeyValuesString = new String("");
		String whereString = new String("");
		boolean autoCommitState = false;

		logger
				.info(THIS_CLASS
						+ "saveMSSQLLob(String ,Vector ,Vector ,String ,byte [],boolean ,int )");

		// Il doit y avoir le meme nombre de clé et de valeurs
		if (keyNames.size() != keyValues.size()) {
			// The size check runs before any database work, so a mismatch leaves the connection
			// untouched.
			String param = MessageFormat
					.format(
							"Erreur.JDBCWrapper.saveMSSQLLob : Vector de taille différente",
							keyNames, keyValues);
			throw new JDBCWrapperException(param);
		}

		// Construction de la liste des clés et des valeurs pour la requète sql
		// Initialisation de la condition WHERE pour les UPDATE
		for (int i = 0; i < keyNames.size(); i++) {
			Object tmp = keyNames.get(i);

			// Keys and values must be exactly java.lang.String. A null element makes getClass
			// throw a NullPointerException here, outside the try, so it is not wrapped in
			// JDBCWrapperException.
			if (!tmp.getClass().getName().equals("java.lang.String")) {
				String param = MessageFormat
						.format(
								"Erreur.JDBCWrapper.saveMSSQLLob : Vector clé contenant un Objet non String",
								tmp);
				throw new JDBCWrapperException(param);
			} else
				lobColumnKeyNamesString = lobColumnKeyNamesString
						+ (String) tmp + ",";

			tmp = keyValues.get(i);
			if (!tmp.getClass().getName().equals("java.lang.String")) {
				String param = MessageFormat
						.format(
								"Erreur.JDBCWrapper.saveMSSQLLob : Vector valeur de clé contenant un Objet non String",
								tmp);
				throw new JDBCWrapperException(param);
			} else
				lobColumnKeyValuesString = lobColumnKeyValuesString
						+ "?,";

			// Initialisation de la condition where
			whereString = whereString + (String) keyNames.get(i) + "=?";
			if (i < keyNames.size() - 1)
				whereString = whereString + " AND ";
		}

		try {
			// Si pas en mode transaction, passage en mode autoCommit à false
			if (!inTransaction) {
				// Récupération de l'état du mode transaction
				autoCommitState = this.is_autoCommit();
				// Passage du mode transaction à false
				set_autoCommit(false);
			}

			// Les données du LOB, passées en paramètre avec les valeurs des clés
			Vector params = new Vector(keyValues);
			ByteArrayOutputStream by = new ByteArrayOutputStream();
			by.write(lobData, 0, lobData.length);

			if (insertFlag) {
				// insertFlag = true -> Mode insertion d'une nouvelle ligne
				String sqlString = new String("INSERT INTO " + tableName + " ("
						+ lobColumnKeyNamesString + lobColumnName
						+ ") VALUES (" + lobColumnKeyValuesString + "?)");
				lobLogger(sqlString);

				// Les données du LOB suivent les valeurs des clés
				params.add(by);

				// Appel de la requète
				if (this.execute(sqlString, JDBCWrapper.TYPE_REQUETE_UPDATE,
						params) == 0) {
					String param = MessageFormat
							.format(
									"Erreur.JDBCWrapper.saveMSSQLLob : Impossible d'inserer de la ligne contenant le LOB",
									keyNames, keyValues);
					throw new JDBCWrapperException(param);
				}
			} else {
				// insertFlag = false -> Mode mise a jour du LOB
				// Construction de la requète SQL
				String sqlString = new String("UPDATE " + tableName + " SET "
						+ lobColumnName + "=?"
						+ " WHERE " + whereString);
				lobLogger(sqlString);

				// Les données du LOB précèdent les valeurs des clés du WHERE
				params.add(0, by);

				// Appel de la requète
				if (this.execute(sqlString, JDBCWrapper.TYPE_REQUETE_UPDATE,
						params) == 0) {
					String param = MessageFormat
							.format(
									"Erreur.JDBCWrapper.saveMSSQLLob : Impossible de mettre à jour le LOB",
									keyNames, keyValues);
					throw new JDBCWrapperException(param);
				}
			}

			// Si pas en mode transaction, réinitialise du mode transaction.
			if (!inTransaction) {
				// Validation des liens vers les données du LOB
				commit();
				// Remise de l'état d'origine du mode transaction
				this.set_autoCommit(autoCommitState);
			}
		} catch (Exception e) {
			// Si pas en mode transaction, annulation des modifications
			if (!inTransaction) {
				// If rollback itself throws, that exception leaves the method instead of the
				// original error, and autocommit is not restored.
				rollback();
				this.set_autoCommit(autoCommitState);
			}
			// analyse du contenu de l'exception
			String param = MessageFormat.format(
					"{0}{1}Erreur.JDBCWrapper.saveMSSQLLob", e.getMessage(),
					e.getCause());
			throw new JDBCWrapperException(param, e);
		}
		// OPERATION ok
		return true;
	}

	/** Récupèration de la liste des paramètres sortant de la procédure appelé */
	public Vector getOutParamProc() {
		return outParamProc;
	}

	/**
	 * Permet de parcourir l'objet résultSet, celui ci ce déplace pas défaut
	 * hors de la première ligne renvoyé.
	 * 
	 * @return boolean - false si on est en fin de liste - true si on peut
	 *         continué à parcourir la liste
	 * @exception JDBCWrapperException
	 *                renvoyé lorsqu'une exception est détecté, le champ
	 *         message de l'exception contient les informations la méthode
	 *         renvoi une JDBCWrapperException
	 * @see JDBCWrapperException
	 */
	public boolean next() throws JDBCWrapperException {
		try {
			// The cursor starts before the first row, so the first call moves to it. This needs a
			// prior QUERY; otherwise _rset is null and the call fails wrapped.
			return (_rset.next());
		} catch (Exception e) {
			throw new JDBCWrapperException("Erreur.JDBCWrapper.next : "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Indique si les requètes SQL ressorte avec un commit automatique du
	 * traitement ou nom. Si ce paramétre est égal à true chaque requète SQL ou
	 * méthode utilisant une requète SQL donne lieu à un commit de celle ci . Si
	 * cette variable est à false, les execute SQL ne donne lieu à aucune
	 * validation ( commit et sont affectée par l'utilisation de la méthode
	 * commit ou rollback ). La variable est accompagné d'un getter et d'un
	 * setter, ce qui explique l'utilisation de la premiere lettre de la classe
	 * avec un underscore.
	 * <p>
	 * 
	 * La valeur par défaut de cette variable est TRUE
	 */
	/**
	 * Méthode get de <code>_autoCommit</code>.
	 * 
	 * @return <code>_autoCommit</code>
	 */
	public boolean is_autoCommit() {
		return _autoCommit;
	}

	/**
	 * Méthode set de <code>_autoCommit</code>.
	 * 
	 * @param autoCommit
	 *            <code>_autoCommit</code> à affecter à la propriété.
	 */
	public void set_autoCommit(boolean autoCommit) {
		// Ignored inside a shared transaction, whose autocommit belongs to the TransactionManager.
		if (!inTransaction)
			this._autoCommit = autoCommit;
	}

	/*
	 * Utilitaires pour créer une requete SQL à la volée
	 */
	/**
	 * Permet de savoir si un critére donné en entré est exploitable pour la
	 * requte SQL
	 * 
	 * @param critere
	 *            contenu du champs
	 * @return boolean : renvoie true si valide, sinon false (null, "" ou sans
	 *         "=?")
	 */
	public static boolean isValidCriteria(String critere) {
		boolean isValid = false;

		// True only for a non-empty criterion containing "=?", that is, one expecting a bound
		// value.
		if (critere != null && !critere.equals(""))
			if (critere.indexOf("=?") != -1)
				isValid = true;

		return isValid;
	}

	/**
	 * Permet d'ajouté un critere de recherche à une requete SQL : AND si
	 * nécessaire ou WHERE
	 */
	public static String addCriteria(String requete, String critere) {

		String where = "WHERE ";
		String newRequete = requete;

		// Test si critere valide et si requete valide
		if ((requete == null) || (requete.equals("")))
			// les valeurs sont incohérentes
			return newRequete;

		if ((critere == null) || (critere.equals("")))
			// les valeurs sont incohérentes
			return newRequete;

		// Test si requete contient deja un WHERE
		if (requete.toUpperCase().indexOf(where) != -1)
			where = "AND ";

		newRequete = requete + " " + where + critere;
		return newRequete;
	}

	/**
	 * Permet de formater un critère suivant un couple nom / valeur
	 * 
	 */
	public static String formatCriteria(String name, String value) {

		String critere = "";

		// Test si le nom et la valeur ont été passés
		if ((name == null) || (value == null) || (value.equals("")))
			return critere;

		critere = " " + name;

		// A "*" switches to LIKE with the value inlined, "*" becoming "%" and single quotes
		// doubled. name "nom", value "Du*pont's" gives " nom like 'Du%pont''s'". Otherwise " nom
		// =?" is returned, and the value must be bound separately.
		if (value.indexOf("*") != -1)
			// Utilisation du LIKE, les apostrophes sont doublées
			critere = critere + " like '"
					+ value.replace('*', '%').replace("'", "''") + "'";
		else
			// Utilisation classique
			critere = critere + " =?";
		return critere;
	}
}
