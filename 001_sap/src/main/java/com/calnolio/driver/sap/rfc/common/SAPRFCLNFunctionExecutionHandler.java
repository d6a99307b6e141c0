/*
 * Base for statements that start an RFC job and then read its rows in batches through a buffered
 * result set. The subclass builds the function in useStatementParameters and may set timeout while
 * doing so. createBufferedResultSet executes the function, takes the returned job ID and an
 * optional BATCH_SIZE value, and hands both, together with the row parser, to the buffered result
 * set. close and abort act on that result set only after it has been created.
 */
package com.calnolio.driver.sap.rfc.common;

import com.calnolio.driver.sap.rfc.RFCStatementConfig;
import com.calnolio.driver.sap.rfc.functions.SAPRFCLNFunction;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData;
import com.calnolio.driver.sap.rfc.params.SAPRFCRequestParameter;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.driver.sap.util.parsers.Statement;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;
import java.util.List;

import ln.base_data.text.Text;

public abstract class SAPRFCLNFunctionExecutionHandler {
    private final DataRowParser rowParser;

    static final long NANOS_PER_MILLI = 1000000;

    private SAPRFCBufferedResultSet bufferedResultSet;
    private final RFCStatementConfig config;
    private final ProcessLogger logger;
    final Statement statement;

    /**
     * Package-visible so that subclasses can set it in useStatementParameters, which runs before
     * the value is passed on; it stays 0 if no subclass sets it.
     */
    long timeout;

    SAPRFCLNFunctionExecutionHandler(Statement statement, RFCStatementConfig conf,
                                     DataRowParser rowParser, ProcessLogger logger) {
        this.statement = statement;
        this.rowParser = rowParser;
        this.logger = logger;
        this.config = conf;
    }

    /**
     * BATCH_SIZE is the first input value of the request parameter with that exact name; it stays
     * null when no such parameter was sent.
     */
    public LNResultSet createBufferedResultSet() throws SAPException, UserAbortedException {
        SAPRFCLNFunction function = useStatementParameters();
        String jobId = function.executeFunction().getJOB_ID();
        List<SAPRFCRequestParameter> requestParams = function.getRequestParameterList();
        String batchSize = null;
        for (SAPRFCRequestParameter requestParam: requestParams) {
            SAPRFCParameterMetaData metaData = requestParam.getFunctionParameterMetaData();
            if(metaData.getName().equals("BATCH_SIZE")){
                batchSize  = requestParam.getInputValues().get(0);
                break;
            }
        }
        logger.logInfo(Text.valueOf("Start Executing JobID: " + jobId));
        bufferedResultSet = new SAPRFCBufferedResultSet(jobId, timeout, rowParser, logger, batchSize, config);
        return bufferedResultSet;
    }

    /**
     * Does nothing before createBufferedResultSet has run, and turns SQLException into
     * SAPException.
     */
    public void close() throws SAPException {
        try {
            if (bufferedResultSet == null) {
                return;
            }
            bufferedResultSet.close();
        } catch (SQLException e) {
            throw new SAPException(e);
        }
    }

    public void abort() throws SAPException {
        try {
            if (bufferedResultSet == null) {
                return;
            }
            bufferedResultSet.abort();
        } catch (SQLException e) {
            throw new SAPException(e);
        }
    }

    public RFCStatementConfig getRfcStatementConfig() {
        return config;
    }

    protected abstract SAPRFCLNFunction useStatementParameters() throws SAPException;

    /**
     * Called with the text buffered so far; it returns true once a whole row has been taken from
     * the buffer into the row array.
     */
    public interface DataRowParser {
        boolean parseDataRowFinished(StringBuilder builder, int startIndex, String[] row);
    }
}
