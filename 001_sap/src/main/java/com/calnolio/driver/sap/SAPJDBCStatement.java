package com.calnolio.driver.sap;

import com.calnolio.driver.sap.global.SAPJDBCStatementDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;

import ln.base_data.exception.LNSQLException;

/**
 * com.calnolio.driver.sap.SAPJDBCStatement is a kind of LNStatement, representing a query or command on the database.
 */
public class SAPJDBCStatement implements LNStatement {
	/**
	 * All work is forwarded to this delegate; this class only turns the delegate's SAPException
	 * into LNSQLException.
	 */
	private SAPJDBCStatementDelegate delegate;

	/**
	 * Creates a new instance of com.calnolio.driver.sap.SAPJDBCStatement.
	 *
	 * @param delegate the delegate to delegate all method calls
	 */
	public SAPJDBCStatement(SAPJDBCStatementDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * (Globally) Executes the given SQL statement, which returns a single LNResultSet object.
	 *
	 * @param processLogger a process logger to publish warnings and errors
	 * @param queryContext  a query context with useful metadata, e.g. about current rownum etc.
	 * @return an LNResultSet object that contains the data produced by the query
	 * @throws LNSQLException             An Exception occured while executing
	 * @throws com.calnolio.lisa.util.interrupt.UserAbortedException if the user has canceled the thread from the UI.
	 */
	@Override
	public LNResultSet executeQuery(ProcessLogger processLogger, QueryContext queryContext) throws LNSQLException,
			UserAbortedException {
		try {
			// Only the statement text of the query context is passed on; its other metadata is not
			// used here.
			return delegate.executeQuery(processLogger, queryContext.getStatement());
		} catch (SAPException e) {
			throw new LNSQLException(e);
		}
	}

	/**
	 * (Globally) Executes the given SQL statement.
	 * <p/>
	 * This may be an INSERT, UPDATE, or DELETE statement or an SQL statement that returns nothing, such as an SQL DDL statement.
	 *
	 * @param processLogger a process logger to publish warnings and errors
	 * @param statement     the SQL statement to be executed
	 * @throws SQLException - If an exception occurs
	 */
	@Override
	public void execute(ProcessLogger processLogger, String statement) throws SQLException {
		throw new UnsupportedOperationException("snh - not implemented yet: execute");
	}

	/**
	 * Closes this Statement.
	 *
	 * @throws LNSQLException - If an exception occurs
	 */
	@Override
	public void close() throws LNSQLException {
		// SAPException is wrapped so that callers only ever see LNSQLException, as in the other
		// methods.
		try {
			delegate.close();
		} catch (SAPException e) {
			throw new LNSQLException(e);
		}
	}

	/**
	 * Cancelling maps to the delegate's abort. Any SAPException is wrapped into LNSQLException in
	 * the same way as for query and close.
	 */
	@Override
	public void cancel() throws LNSQLException {
		try {
			delegate.abort();
		} catch (SAPException e) {
			throw new LNSQLException(e);
		}
	}
}
