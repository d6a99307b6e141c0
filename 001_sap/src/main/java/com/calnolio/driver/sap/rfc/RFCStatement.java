/*
 * Runs one parsed query over an RFC connection and picks the handler from the statement's first
 * keyword. CALL runs directly against the connection delegate. SELECT and EXECUTE REPORT return
 * buffered result sets through a handler that the statement keeps. That kept handler is the only
 * state: abort and close forward to it and do nothing until a buffered query has run.
 */
package com.calnolio.driver.sap.rfc;

import com.calnolio.driver.sap.global.SAPJDBCStatementDelegate;
import com.calnolio.driver.sap.rfc.common.SAPRFCCALLExecutionHandler;
import com.calnolio.driver.sap.rfc.common.SAPRFCLNFunctionExecutionHandler;
import com.calnolio.driver.sap.rfc.common.SAPRFCReportExecutionHandler;
import com.calnolio.driver.sap.rfc.common.SAPRFCSelectExecutionHandler;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.driver.sap.util.parsers.QueryParser;
import com.calnolio.driver.sap.util.parsers.Statement;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

public class RFCStatement implements SAPJDBCStatementDelegate {

	private final RFCStatementConfig config;
	/**
	 * Set only by the SELECT and EXECUTE REPORT branches and replaced on each such query. CALL
	 * leaves it unchanged, so after a CALL, abort and close act on the earlier buffered handler,
	 * if there is one.
	 */
	private SAPRFCLNFunctionExecutionHandler handler;

	public RFCStatement(RFCStatementConfig config) {
		this.config = config;
	}

	/**
	 * @param processLogger a process logger to publish warnings and errors
	 * @param query         the query to execute on
	 * @return the Result of the Function
	 * @throws SAPException       wrapper-Exception for connection trouble
	 * @throws UserAbortedException if the user has canceled the execution
	 */
	@Override
	public LNResultSet executeQuery(ProcessLogger processLogger, String query) throws SAPException,
			UserAbortedException {
		QueryParser queryParser = new QueryParser();
		Statement statement = queryParser.parseQuery(query);
		// The first keyword can span two words, as EXECUTE REPORT shows, and each comparison below
		// ignores case.
		String firstKeyword = statement.getFirstPartKeyKeyword();

		if (firstKeyword.equalsIgnoreCase("CALL")) {
			SAPRFCCALLExecutionHandler sapStatementHandler =
					new SAPRFCCALLExecutionHandler(statement, config.getDelegate());
			// CALL receives only the connection delegate, not the statement config, so the debug
			// and clear-jobs flags do not reach it.
			return sapStatementHandler.executeStatementTokens();
		} else if (firstKeyword.equalsIgnoreCase("SELECT")) {
			handler = new SAPRFCSelectExecutionHandler(statement, config, new SAPRFCSelectExecutionHandler
					.SelectDataRowParser(), processLogger);
			return handler.createBufferedResultSet();
		} else if (firstKeyword.equalsIgnoreCase("EXECUTE REPORT")) {
			handler = new SAPRFCReportExecutionHandler(statement, config, new SAPRFCReportExecutionHandler
					.ReportDataRowParser(), processLogger);
			return handler.createBufferedResultSet();
		}

		// Any other first keyword ends up here as an IllegalStateException rather than an
		// SAPException.
		throw new IllegalStateException("snh: there should be no other SAP-Statement.");
	}

	@Override
	public void abort() throws SAPException {
		if (handler != null) {
			handler.abort();
		}
	}

	@Override
	public void close() throws SAPException {
		if (handler != null) {
			handler.close();
		}
	}
}
