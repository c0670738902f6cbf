package zalsaren.framework.technical.jdbc.oracle;

import zalsaren.framework.exception.JDBCWrapperException;
import zalsaren.framework.technical.jdbc.ProcedureParameter;
import zalsaren.framework.technical.jdbc.TransactionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.pool.OracleDataSource;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

/**
 * Implémentation Oracle du JDBCWrapper : connexion via OracleDataSource,
 * paramètres STRUCT / ARRAY des procédures stockées et
 * lecture / écriture des colonnes CLOB et BLOB.
 */
public class JDBCWrapper extends zalsaren.framework.technical.jdbc.JDBCWrapper
{

  private static final String THIS_CLASS = "[zalsaren.framework.technical.JDBCWrapperOracle]";

  /**
   *   Cache des OracleDataSource, indexé par nom de DataSource
   */
  private static Hashtable<String, OracleDataSource> oracleDataSources = null;

  /**
   *   Connexion Oracle native courante
   */
  private OracleConnection _oracleConnection;

  /**
   * surcharge de la méthode
   * Initialise les collections de DataSources
   */
  @Override
  public void initOtherDataSource()
  {
    // The cache is static and created only once; later calls keep the existing entries.
    if (oracleDataSources == null)
    {
      oracleDataSources = new Hashtable<String, OracleDataSource>();
    }
  }

  /**
   * Constructeur
   */
  public JDBCWrapper()
  {
    initDataSource(null);
  }

  /**
   * Constructeur
   * @param   dataSourceName Nom de DataSource
   */
  public JDBCWrapper(String dataSourceName)
  {
    initDataSource(dataSourceName);
  }

  /**
   * Ferme la cnx Native Oracle
   * @exception SQLException
   */
  @Override
  public void closeOtherCnx() throws SQLException
  {
    // A connection used by a transaction can be shared with other wrappers, so it is closed only
    // outside a transaction. Setting the field to null makes the next getOracleConnection open a
    // new one.
    if (!isInTransaction() && _oracleConnection != null)
    {
      _oracleConnection.close();
      _oracleConnection = null;
    }
  }

  /**
   * traitement de paramètre non standard
   * @param   cs   CallableStatement
   * @param   params ProcedureParameter
   * @param   iIndex  Indice du paramètre
   * @exception   SQLException Erreur lors de la lecture d'un datas.
   * @exception   JDBCWrapperException Probléme lors de l'éxécution du code
   */
  @Override
  public int traitementParamNonStandard(CallableStatement cs, ProcedureParameter params, int iIndex) throws SQLException, Exception
  {
    if (params.getTypeSQL() == ProcedureParameter.TYPE_SQL_CURSOR)
    {
      // JDBC parameter positions start at 1 while iIndex starts at 0, hence iIndex + 1 throughout.
      // Returning 1 tells the caller this parameter was handled here.
      cs.registerOutParameter(iIndex + 1, OracleTypes.CURSOR);
      return 1;
    }
    else if (params.getTypeSQL() == ProcedureParameter.TYPE_SQL_STRUCT)
    {
      if (params.getType() == ProcedureParameter.TYPE_IN)
      {
        Object[] object = (Object[]) params.getParam();
        // Oracle keeps unquoted type names in upper case, so the name is trimmed and upper-cased
        // before the descriptor lookup. The parameter value must be an Object[] holding the
        // attribute values in the order the type declares them.
        StructDescriptor structDescriptor = StructDescriptor.createDescriptor(params.getStructName().trim().toUpperCase(), getOracleConnection());
        STRUCT struct = new STRUCT(structDescriptor, getOracleConnection(), object);
        cs.setObject(iIndex + 1, struct);
        return 1;
      }
      else if (params.getType() == ProcedureParameter.TYPE_OUT)
      {
        cs.registerOutParameter(iIndex + 1, Types.STRUCT, params.getStructName().trim().toUpperCase());
        return 1;
      }
      else if (params.getType() == ProcedureParameter.TYPE_IN_OUT)
      {
        Object[] object = (Object[]) params.getParam();
        StructDescriptor structDescriptor = StructDescriptor.createDescriptor(params.getStructName().trim().toUpperCase(), getOracleConnection());
        STRUCT struct = new STRUCT(structDescriptor, getOracleConnection(), object);
        cs.setObject(iIndex + 1, struct);
        // For IN OUT the same position is both bound with the input object and registered for
        // output. Both calls are needed, or the procedure gets no input or the value cannot be
        // read back.
        cs.registerOutParameter(iIndex + 1, Types.STRUCT, params.getStructName().trim().toUpperCase());
        return 1;
      }
    }
    else if (params.getTypeSQL() == ProcedureParameter.TYPE_SQL_COLLECTION)
    {
      if (params.getType() == ProcedureParameter.TYPE_IN)
      {
        Object[] object = (Object[]) params.getParam();
        ArrayDescriptor arrayDescriptor = ArrayDescriptor.createDescriptor(params.getStructName().trim().toUpperCase(), getOracleConnection());
        ARRAY array = new ARRAY(arrayDescriptor, getOracleConnection(), object);
        cs.setObject(iIndex + 1, array);
        return 1;
      }
      else if (params.getType() == ProcedureParameter.TYPE_OUT)
      {
        cs.registerOutParameter(iIndex + 1, Types.ARRAY, params.getStructName().trim().toUpperCase());
        return 1;
      }
      else if (params.getType() == ProcedureParameter.TYPE_IN_OUT)
      {
        Object[] object = (Object[]) params.getParam();
        ArrayDescriptor arrayDescriptor = ArrayDescriptor.createDescriptor(params.getStructName().trim().toUpperCase(), getOracleConnection());
        ARRAY array = new ARRAY(arrayDescriptor, getOracleConnection(), object);
        cs.setObject(iIndex + 1, array);
        cs.registerOutParameter(iIndex + 1, Types.ARRAY, params.getStructName().trim().toUpperCase());
        return 1;
      }
    }
    // Returns 0 for any SQL type not handled here, and for a STRUCT or collection whose direction
    // is not IN, OUT or IN_OUT, so the caller can treat it another way.
    return 0;
  }

  /**
   * traitement de retour de paramètres non standard
   * @param   params  ProcedureParameter
   * @param   vecParamOutput Vecteur de sortie.
   * @param   iIndex  Indice du paramètre
   * @exception SQLException Erreur récupération d'un champs
   * @exception JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   */
  @Override
  public int traitementRetourNonStandard(ProcedureParameter params, Vector<Object> vecParamOutput, int iIndex) throws SQLException, Exception
  {
    if (params.getTypeSQL() == ProcedureParameter.TYPE_SQL_STRUCT)
    {
      Struct struct = (Struct) getObject(iIndex + 1);
      // The attributes come back as an Object[] in the order the type declares them, matching the
      // layout expected on input.
      vecParamOutput.addElement(struct.getAttributes());
      return 1;
    }
    else if (params.getTypeSQL() == ProcedureParameter.TYPE_SQL_COLLECTION)
    {
      Array array = (Array) getObject(iIndex + 1);
      // The result set has one row per element: column 1 holds the element index, starting at 1,
      // and column 2 holds the element value.
      vecParamOutput.addElement(array.getResultSet());
      return 1;
    }
    return 0;
  }

  /**
   *   Connection jdbc
   *   @return    OracleConnection 
   *   @exception JDBCWrapperException en cas d'exception
   */
  private OracleConnection getOracleConnection() throws Exception
  {
    if (logger.isDebugEnabled())
    {
      logger.info(THIS_CLASS + "getOracleConnection() - _oracleConnection = " + _oracleConnection);
    }
    // The connection is opened lazily and then reused by this instance until closeOtherCnx
    // releases it.
    if (_oracleConnection == null)
    {
      try
      {
        // Inside a transaction, the connection held by TransactionManager is reused. If there is
        // none yet, a new one is opened and attached so that later calls in the same transaction
        // share it. Its auto-commit setting is left to the transaction.
        if (TransactionManager.getInstance().inTransaction())
        {
          setInTransaction(true);
          _oracleConnection = (OracleConnection) TransactionManager.getInstance().getConnection();
          if (_oracleConnection == null)
          {
            _oracleConnection = (OracleConnection) getOracleDataSource().getConnection();
            TransactionManager.getInstance().attacheConnection(_oracleConnection);
          }
        }
        else
        {
          // Outside a transaction, the connection takes the wrapper's own auto-commit setting.
          _oracleConnection = (OracleConnection) getOracleDataSource().getConnection();
          _oracleConnection.setAutoCommit(is_autoCommit());
          setInTransaction(false);
        }
        set_isConnected(true);
      }
      catch (Exception e)
      {
        throw new JDBCWrapperException("Erreur.JDBCWrapper.getOracleConnection : " + e.getMessage(), e);
      }
    }
    return _oracleConnection;
  }

  /**
   *   Récupère la data source du nom courant : construite à partir de la
   * configuration pour "baseUnique", sinon recherchée dans le contexte JNDI.
   *
   * @exception   JDBCWrapperException en cas d'exception
   *
   */
  private OracleDataSource getOracleDataSource() throws JDBCWrapperException
  {
    // Relies on initOtherDataSource having created the cache. One DataSource is kept per name and
    // shared by all instances.
    OracleDataSource ods = oracleDataSources.get(get_dataSourceName());
    if (logger.isDebugEnabled())
    {
      logger.info(THIS_CLASS + "getOracleDataSource() - _dataSourceName = " + get_dataSourceName());
    }
    if (ods == null)
    {
      synchronized (this)
      {
        try
        {
          // For BASE_UNIQUE, the DataSource is built from configuration keys. Any other name is
          // looked up in JNDI and must resolve to an OracleDataSource.
          if (BASE_UNIQUE.equals(get_dataSourceName()))
          {
            String driver = get_configServer().getString("JDBCWrapper.jdbc.driver");
            String user = get_configServer().getString("JDBCWrapper.jdbc.user");
            String password = get_configServer().getString("JDBCWrapper.jdbc.password");
            String URL = get_configServer().getString("JDBCWrapper.jdbc.URL");
            // A missing or non-numeric pool size or wait value fails here and comes back as a
            // JDBCWrapperException.
            Integer maxPool = new Integer(get_configServer().getString("JDBCWrapper.jdbc.maxpoolsize"));
            Long maxWait = new Long(get_configServer().getString("JDBCWrapper.jdbc.maxwait"));
            if (logger.isDebugEnabled())
            {
              logger.info(THIS_CLASS + "getOracleDataSource() - JDBCWrapper.jdbc.driver = " + driver);
              logger.info(THIS_CLASS + "getOracleDataSource() - JDBCWrapper.jdbc.user = " + user);
              // The password value is never logged.
              logger.info(THIS_CLASS + "getOracleDataSource() - JDBCWrapper.jdbc.password = ****");
              logger.info(THIS_CLASS + "getOracleDataSource() - JDBCWrapper.jdbc.URL = " + URL);
              logger.info(THIS_CLASS + "getOracleDataSource() - JDBCWrapper.jdbc.maxpoolsize = " + maxPool);
              logger.info(THIS_CLASS + "getOracleDataSource() - JDBCWrapper.jdbc.maxwait = " + maxWait);
            }
            //Chargement du driver
            Class.forName(driver); // Load the Oracle JDBC driver
            if (logger.isDebugEnabled())
            {
              logger.info(THIS_CLASS + "getOracleDataSource() - Chargement du driver OK");
            }
            ods = new OracleDataSource();
            ods.setURL(URL);
            ods.setUser(user);
            ods.setPassword(password);
          }
          else
          {
            Context initCtx = new InitialContext();
            if (logger.isDebugEnabled())
            {
              logger.info(THIS_CLASS + "getOracleDataSource() - initCtx = " + initCtx);
            }
            ods = (OracleDataSource) initCtx.lookup(get_dataSourceName());
          }
        }
        catch (Exception e)
        {
          throw new JDBCWrapperException("Erreur.JDBCWrapper.getDataSource : " + e.getMessage(), e);
        }
        // This is reached only when one of the branches succeeded, so a failed lookup caches
        // nothing and the next call tries again.
        oracleDataSources.put(get_dataSourceName(), ods);
      }
    }
    return ods;
  }

  /**
   *   Sauvegarde dans une colonne de type LOB le contenu d'un <br>
   * InputStream   
   *
   * @param String     Table utilisée.
   * @param Vector     Liste vectorisée des colonnes d'indexation
   * @param Vector     Liste vectorisée des valeurs de la clef d'index 
   * @param String     Colonne du LOB
   * @param InputStream    Streamfichier à injecter
   * @param boolean    true : c'est un insert / false : c'est une update
   * @param int         1 : CLOB, 2 : BLOB
   *
   * @return      true 
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   *
   */
  public boolean saveOracleLob(String table, Vector colonnes, Vector valeurs, String colonneLOB, InputStream inStream, boolean bInsert, int BLOBType)
          throws JDBCWrapperException
  {
    logger.info(THIS_CLASS + "saveOracleLob(String ,Vector ,Vector ,String ,InputStream ,boolean ,int )");
    byte[] byteStream;
    try
    {
      // Lecture du flux jusqu'à sa fin
      ByteArrayOutputStream lu = new ByteArrayOutputStream();
      byte[] tampon = new byte[8192];
      int nbLus;
      // The whole stream is read into memory in 8192-byte chunks before the write. The stream is
      // not closed here, so the caller still owns it.
      while ((nbLus = inStream.read(tampon)) != -1)
      {
        lu.write(tampon, 0, nbLus);
      }
      byteStream = lu.toByteArray();
      return saveOracleLob(table, colonnes, valeurs, colonneLOB, byteStream, bInsert, BLOBType);
    }
    catch (Exception e)
    {
      throw new JDBCWrapperException(e.getMessage(), e);
    }
  }

  /**
   *   Sauvegarde dans une colonne de type LOB le contenu d'un <br>
   * array de byte  
   *
   * @param String     Table utilisée.
   * @param Vector     Liste vectorisée des colonnes d'indexation
   * @param Vector     Liste vectorisée des valeurs de la clef d'index 
   * @param String     Colonne du LOB
   * @param byte []    Data à stocker dans la colonne du LOB
   * @param boolean    true : c'est un insert / false : c'est une update
   * @param int         1 : CLOB, 2 : BLOB
   *
   * @return      true 
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   *
   */
  public boolean saveOracleLob(String table, Vector colonnes, Vector valeurs, String colonneLOB, byte[] byteStream, boolean bInsert, int BLOBType)
          throws JDBCWrapperException
  {
    String colList = new String("");
    String valList = new String("");
    String clefEtValeur = new String("");
    boolean oldAutoCommit = false;
    String typeLOBInitialized = new String();

    logger.info(THIS_CLASS +"saveOracleLob(String ,Vector ,Vector ," +
                            "String ,byte [],boolean ,int )");
    // Each key column needs exactly one value, so both vectors must have the same size.
    if (colonnes.size() != valeurs.size())
    {
      throw new JDBCWrapperException(MessageFormat.format(
              "Erreur.JDBCWrapper.saveOracleLob : Vector de taille différente", colonnes, valeurs));
    }
    switch (BLOBType)
    {
      case TYPE_LOB_CLOB:
        // Oracle can only write a LOB through the locator of a non-null value. EMPTY_CLOB() or
        // EMPTY_BLOB() creates that locator, which the SELECT below reads back and writes through.
        typeLOBInitialized = "EMPTY_CLOB()";
        break;
      case TYPE_LOB_BLOB:
        typeLOBInitialized = "EMPTY_BLOB()";
        break;
      default:
        typeLOBInitialized = "null";

    }
    for (int i = 0; i < colonnes.size(); i++)
    {
      Object tmp = colonnes.get(i);
      if (!tmp.getClass().getName().equals("java.lang.String"))
      {
        throw new JDBCWrapperException(MessageFormat.format(
                "Erreur.JDBCWrapper.saveOracleLob : Vector clé contenant un Objet non String", tmp));
      }
      // The trailing comma lets the LOB column name follow directly in the INSERT column list.
      colList += (String) tmp + ",";

      tmp = valeurs.get(i);
      if (!tmp.getClass().getName().equals("java.lang.String"))
      {
        throw new JDBCWrapperException(MessageFormat.format(
                "Erreur.JDBCWrapper.saveOracleLob : Vector valeur de clé contenant un Objet non String", tmp));
      }
      valList += (String) tmp + ",";
      // Keys and values are pasted into the SQL text as they are, so string values must carry
      // their own quotes. Example: colonnes ["ID","CODE"] and valeurs ["1","'X'"] give colList
      // "ID,CODE," and clefEtValeur "ID=1 AND CODE='X'".
      clefEtValeur += (String) colonnes.get(i) + "=" + (String) valeurs.get(i);
      if (i < colonnes.size() - 1)
      {
        clefEtValeur += " AND ";
      }
    }
    try
    {
      // Outside a transaction, auto-commit is switched off so the row insert or update and the LOB
      // write commit together, and the earlier setting is restored afterwards. Inside a
      // transaction, the transaction owner commits or rolls back.
      if (!isInTransaction())
      {
        oldAutoCommit = is_autoCommit();
        set_autoCommit(false);
      }
      if (bInsert)
      {
        String query = new String("INSERT INTO " + table + " (" + colList + colonneLOB + ") VALUES (" + valList
                + typeLOBInitialized + ")");
        lobLogger(query);
        // A statement that affects no row counts as a failure. The exception is handled by the
        // catch below, which rolls back outside a transaction.
        if (execute(query, TYPE_REQUETE_UPDATE) == 0)
        {
          throw new JDBCWrapperException(MessageFormat.format(
                  "Erreur.JDBCWrapper.saveOracleLob : Impossible d'inserer de la ligne contenant le LOB",
                  colonnes, valeurs));
        }
      }
      else
      {
        String query = new String("UPDATE " + table + " SET " + colonneLOB + "=" + typeLOBInitialized + " WHERE "
                + clefEtValeur);
        lobLogger(query);
        if (execute(query, TYPE_REQUETE_UPDATE) == 0)
        {
          throw new JDBCWrapperException(MessageFormat.format(
                  "Erreur.JDBCWrapper.saveOracleLob : Impossible d'initialiser le LOB à EMPTY", colonnes, valeurs));
        }
      }
      // On lit le LOB
      String query = new String("SELECT " + colonneLOB + " FROM " + table + " WHERE " + clefEtValeur);
      lobLogger(query);
      execute(query, TYPE_REQUETE_QUERY);
      if (next() == false)
      {
        if (!isInTransaction())
        {
          rollback();
        }
        throw new JDBCWrapperException(MessageFormat.format(
                "Erreur.JDBCWrapper.saveOracleLob : Impossible de récupérer de la ligne contenant le LOB", colonnes,
                valeurs));
      }
      OutputStream oos;
      switch (BLOBType)
      {
        case TYPE_LOB_CLOB:
          CLOB clob = (CLOB) get_rset().getClob(colonneLOB);
          // Through the ASCII stream, each byte becomes one character of the CLOB.
          oos = clob.getAsciiOutputStream();
          break;
        default:
          // Every type other than CLOB is written as a BLOB.
          BLOB blob = (BLOB) get_rset().getBlob(colonneLOB);
          oos = blob.getBinaryOutputStream();
      }
      try
      {
        oos.write(byteStream);
        oos.flush();
      }
      finally
      {
        // The LOB stream is closed even if the write fails, and the failure then reaches the
        // rollback in the catch.
        oos.close();
      }
      if (!isInTransaction())
      {
        commit();
        set_autoCommit(oldAutoCommit);
      }
    }
    catch (Exception e)
    {
      if (!isInTransaction())
      {
        rollback();
        set_autoCommit(oldAutoCommit);
      }
      throw new JDBCWrapperException(MessageFormat.format(
              "{0}{1}Erreur.JDBCWrapper.saveOracleLob", e.getMessage(), e.getCause()), e);
    }
    return true;
  }

  /**
   *  Lit un champ CLOB du résultat courant 
   * Lecture par blocs de 200000 caractères 
   *
   * @param columnName String Nom de la colonne.
   *
   * @return      String Contenu du CLOB
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   *
   */
  public String loadOracleClobToString(String columnName) throws JDBCWrapperException
  {
    String strLecture = new String();
    Reader streamin;

    try
    {
      char[] buffer = new char[200000];
      // Reads from the current row, so the caller must already have moved the result set onto a
      // row. An empty CLOB gives an empty string.
      CLOB clob = (CLOB) get_rset().getClob(columnName);
      streamin = clob.getCharacterStream();
      int length;
      try
      {
        // The content is read in chunks of up to 200000 characters and appended until the end of
        // the stream.
        while ((length = streamin.read(buffer)) != -1)
        {
          strLecture += String.valueOf(buffer, 0, length);
        }
      }
      finally
      {
        streamin.close();
      }
    }
    catch (Exception e)
    {
      throw new JDBCWrapperException(MessageFormat.format(
              "Erreur.JDBCWrapper.LectureChamp CLOB", columnName), e);
    }
    return strLecture;
  }


  /**
   *  Lit un champ CLOB du résultat courant 
   * Lecture par blocs de 200000 caractères 
   *
   * @param columnIndex int Indice de la colonne.
   *
   * @return      String Contenu du CLOB
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   *
   */
  public String loadOracleClobToString(int columnIndex) throws JDBCWrapperException
  {
    String strLecture = new String();
    Reader streamin;

    try
    {
      char[] buffer = new char[200000];
      // Same as the named variant; columnIndex starts at 1.
      CLOB clob = (CLOB) get_rset().getClob(columnIndex);
      streamin = clob.getCharacterStream();
      int length;
      try
      {
        while ((length = streamin.read(buffer)) != -1)
        {
          strLecture += String.valueOf(buffer, 0, length);
        }
      }
      finally
      {
        streamin.close();
      }
    }
    catch (Exception e)
    {
      throw new JDBCWrapperException(MessageFormat.format(
              "Erreur.JDBCWrapper.LectureChamp CLOB", columnIndex), e);
    }
    return strLecture;
  }

  /**
   *  Lit un champ CLOB du résultat courant sous forme de flux ASCII 
   *
   * @param columnName String Nom de la colonne.
   *
   * @return      InputStream Contenu du CLOB
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   *
   */
  public InputStream loadOracleClobToStream(String columnName) throws JDBCWrapperException
  {
    InputStream instream;

    try
    {
      CLOB clob = (CLOB) get_rset().getClob(columnName);
      // The returned stream reads through the LOB locator, so the caller must consume it before
      // the connection is closed.
      instream = clob.getAsciiStream();
    }
    catch (Exception e)
    {
      throw new JDBCWrapperException(MessageFormat.format(
              "Erreur.JDBCWrapper.LectureChamp CLOB", columnName), e);
    }
    return instream;
  }


  /**
   *  Lit un champ CLOB du résultat courant sous forme de flux ASCII 
   *
   * @param columnIndex int Indice de la colonne.
   *
   * @return      InputStream Contenu du CLOB
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   *
   */
  public InputStream loadOracleClobToStream(int columnIndex) throws JDBCWrapperException
  {

    InputStream instream;

    try
    {
      CLOB clob = (CLOB) get_rset().getClob(columnIndex);
      instream = clob.getAsciiStream();
    }
    catch (Exception e)
    {
      throw new JDBCWrapperException(MessageFormat.format(
              "Erreur.JDBCWrapper.LectureChamp CLOB", columnIndex), e);
    }
    return instream;
  }


  /**
   *  Lit un champ BLOB du résultat courant 
   *
   * @param columnName String Nom de la colonne.
   *
   * @return      byte [] Contenu du BLOB
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   *
   */
  public byte[] loadOracleBlobToByte(String columnName) throws JDBCWrapperException
  {
    byte[] byteLecture;
    try
    {
      BLOB blob = (BLOB) get_rset().getBlob(columnName);
      // LOB positions start at 1. The length is narrowed to int, so the whole BLOB must fit in one
      // byte array.
      byteLecture = blob.getBytes(1, (int) blob.length());
    }
    catch (Exception e)
    {
      throw new JDBCWrapperException(MessageFormat.format(
              "Erreur.JDBCWrapper.LectureChamp", columnName), e);
    }
    return byteLecture;
  }


  /**
   *  Lit un paramètre BLOB de l'appel de procédure courant 
   *
   * @param columnIndex int Indice du paramètre.
   *
   * @return      byte [] Contenu du BLOB
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   *
   */
  public byte[] loadOracleBlobToBye(int columnIndex) throws JDBCWrapperException
  {
    byte[] byteLecture;
    try
    {
      // Reads an output parameter of the last procedure call rather than a result-set column, so
      // columnIndex is the parameter position starting at 1.
      BLOB blob = (BLOB) get_call().getBlob(columnIndex);
      byteLecture = blob.getBytes(1, (int) blob.length());
    }
    catch (Exception e)
    {
      throw new JDBCWrapperException(MessageFormat.format(
              "Erreur.JDBCWrapper.LectureChamp", columnIndex), e);
    }
    return byteLecture;
  }


  /**
   *  Lit un champ BLOB du résultat courant sous forme de flux 
   *
   * @param columnName String Nom de la colonne.
   *
   * @return      InputStream Contenu du BLOB
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   */
  public InputStream loadOracleBlobToStream(String columnName) throws JDBCWrapperException
  {
    InputStream ois;
    try
    {
      BLOB blob = (BLOB) get_rset().getBlob(columnName);
      ois = blob.getBinaryStream();
    }
    catch (Exception e)
    {
      throw new JDBCWrapperException(MessageFormat.format(
              "Erreur.JDBCWrapper.LectureChamp", columnName), e);
    }
    return ois;
  }

  /**
   *  Lit un paramètre BLOB de l'appel de procédure courant sous forme de flux 
   *
   * @param columnIndex int Indice du paramètre.
   *
   * @return      InputStream Contenu du BLOB
   *
   * @exception   JDBCWrapperException Problème non identifié. Voir le message pour plus d'informations.
   */
  public InputStream loadOracleBlobToStream(int columnIndex) throws JDBCWrapperException
  {

    InputStream ois;
    try
    {
      // Same source as loadOracleBlobToBye: a procedure output parameter, not a result-set column.
      BLOB blob = (BLOB) get_call().getBlob(columnIndex);
      ois = blob.getBinaryStream();
    }
    catch (Exception e)
    {
      throw new JDBCWrapperException(MessageFormat.format(
              "Erreur.JDBCWrapper.LectureChamp", columnIndex), e);
    }
    return ois;
  }

}
