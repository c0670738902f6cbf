/*
 * Contract for building a data-access object from a class name.
 */
package zalsaren.framework.integration;

import zalsaren.framework.exception.TechnicalException;

public interface DAOFactory
{
    public Object createDAO( String className ) throws TechnicalException;
}
