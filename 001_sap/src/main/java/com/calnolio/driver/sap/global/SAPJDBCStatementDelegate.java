/*
 * Statement contract behind SAPJDBCStatement, which maps its executeQuery, cancel and close onto
 * executeQuery, abort and close here and wraps each SAPException in LNSQLException.
 */
package com.calnolio.driver.sap.global;

import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

public interface SAPJDBCStatementDelegate {
	LNResultSet executeQuery(ProcessLogger processLogger, String query) throws SAPException, UserAbortedException;

	void abort() throws SAPException;

	void close() throws SAPException;
}
