/*
 * Binds at most one transaction to each thread through a ThreadLocal held by a shared singleton,
 * and lets that transaction hold one JDBC connection. The calls go in the order begin, then
 * attacheConnection, then commit or rollback. getConnection returns the attached connection, or
 * null before one is attached. A successful commit or rollback closes the connection and clears
 * the thread's slot, so the next begin starts fresh.
 */
package zalsaren.framework.technical.jdbc;

import zalsaren.framework.exception.JDBCWrapperException;

import java.sql.Connection;
import java.sql.SQLException;

public class TransactionManager
{
  private static TransactionManager instance = new TransactionManager();
  private ThreadLocal<Transaction> tx = new ThreadLocal<Transaction>();
  
  public static TransactionManager getInstance()
  {
    return instance;
  }
  
  public boolean inTransaction()
  {
    return this.tx.get() != null;
  }
  
  public void begin() throws JDBCWrapperException
  {
    // Nesting is refused: a second begin on one thread throws until commit or rollback clears the
    // slot.
    if (this.tx.get() != null) {
      throw new JDBCWrapperException("une transaction est d\u00e9j\u00e0 associ\u00e9e au thread courant");
    }
    this.tx.set(new Transaction());
  }
  
  public void commit()
    throws JDBCWrapperException
  {
    Transaction transaction = this.tx.get();
    if (transaction == null) {
      throw new JDBCWrapperException("pas de transaction associ\u00e9e au thread courant");
    }
    // With no attached connection, commit only clears the slot.
    if (transaction.connection != null) {
      try
      {
        transaction.connection.commit();
        
        transaction.connection.close();
        transaction.connection = null;
      }
      catch (SQLException e)
      {
        // The slot stays set here, so the thread can still call rollback.
        throw new JDBCWrapperException(e.getMessage());
      }
    }
    this.tx.set(null);
  }
  
  public void rollback()
    throws JDBCWrapperException
  {
    Transaction transaction = this.tx.get();
    if (transaction == null) {
      throw new JDBCWrapperException("pas de transaction associ\u00e9e au thread courant");
    }
    if (transaction.connection != null) {
      try
      {
        transaction.connection.rollback();
      }
      catch (SQLException e)
      {
        throw new JDBCWrapperException(e.getMessage());
      }
      finally
      {
        // Cleared in finally so even a failed rollback detaches the transaction; close errors are
        // only printed.
        this.tx.set(null);
        try
        {
          transaction.connection.close();
          transaction.connection = null;
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }
      }
    }
    this.tx.set(null);
  }
  
  public Connection getConnection()
    throws JDBCWrapperException
  {
    Transaction transaction = this.tx.get();
    if (transaction == null) {
      throw new JDBCWrapperException("pas de transaction associ\u00e9e au thread courant");
    }
    return transaction.connection;
  }
  
  public void attacheConnection(Connection connection)
    throws JDBCWrapperException
  {
    Transaction transaction = this.tx.get();
    if (transaction == null) {
      throw new JDBCWrapperException("pas de transaction associ\u00e9e au thread courant");
    }
    if (transaction.connection != null) {
      throw new JDBCWrapperException("une transaction ne g\u00e8re qu'une connexion \u00e0 la fois");
    }
    try
    {
      // If this throws, nothing is attached.
      connection.setAutoCommit(false);
    }
    catch (SQLException e)
    {
      throw new JDBCWrapperException(e.getMessage());
    }
    transaction.connection = connection;
  }
  
  private class Transaction
  {
    Connection connection = null;
    
    private Transaction() {}
    
    protected void finalize()
      throws Throwable
    {
      if ((this.connection != null) && (!this.connection.isClosed()))
      {
        this.connection.close();
        this.connection = null;
      }
      super.finalize();
    }
  }
}
