/*
 * Runs a report through the EXECUTE REPORT function and splits its text output into rows. Each
 * non-empty statement part becomes one request parameter, named by its part key, except TIMEOUT,
 * which only sets the inherited timeout. The base class then executes the function and reads rows
 * through ReportDataRowParser.
 */
package com.calnolio.driver.sap.rfc.common;

import com.calnolio.driver.sap.rfc.RFCStatementConfig;
import com.calnolio.driver.sap.rfc.functions.SAPRFC_EXECUTE_REPORT;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionTemplateDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoMetaDataDelegate;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterException;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.driver.sap.util.parsers.Statement;
import com.calnolio.driver.sap.util.parsers.StatementPart;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.util.Map;

import ln.base_util.Util;

public class SAPRFCReportExecutionHandler extends SAPRFCLNFunctionExecutionHandler {

    public SAPRFCReportExecutionHandler(Statement statement, RFCStatementConfig conf, DataRowParser rowParser, ProcessLogger logger) {
        super(statement, conf, rowParser, logger);
    }

    @Override
    protected SAPRFC_EXECUTE_REPORT useStatementParameters() throws SAPException {
        SAPRFC_EXECUTE_REPORT sapReport = new SAPRFC_EXECUTE_REPORT(getRfcStatementConfig().getDelegate());
        addStatementParameters(sapReport);
        return sapReport;
    }

    /**
     * Empty parts are skipped. TIMEOUT is parsed as an integer after trimming, and non-numeric
     * text raises NumberFormatException. Every other part is matched to an import parameter of the
     * report function and passed with its first token list.
     */
    private void addStatementParameters(SAPRFC_EXECUTE_REPORT sapReport) throws SAPException {
        for (StatementPart part : statement.getStatementPartList()) {
            String value = part.createStatementString();
            String key = part.getPartKey().getName();
            if (value.isEmpty()) {
                continue;
            }
            if (key.equalsIgnoreCase("TIMEOUT")){
                timeout = Integer.valueOf((part.createStatementString()).trim());
                continue;
            }
            try {
                JCoFunctionTemplateDelegate functionTemplate = getRfcStatementConfig().getDelegate().getFunctionTemplate(SAPRFC_EXECUTE_REPORT.getName());
                JCoMetaDataDelegate importParameters = functionTemplate.getImportParameterList();
                Map<String, SAPRFCParameterMetaData> metaInputData = SAPUtils.getJCoMetaDataAsMap(importParameters, SAPRFCParameterMetaData.Origin.IMPORT);
                key = mapParameterName(key);
                SAPRFCParameterMetaData rfcParameterMetaData = metaInputData.get(key);
                sapReport.addRequestParameter(rfcParameterMetaData, part.getFirstTokenList());
            } catch (SAPRFCParameterException e) {
                throw new SAPException(e.createCombinedMessage("EXECUTE REPORT"), e);
            }


        }
    }

    /**
     * Maps statement keywords to parameter names: "EXECUTE REPORT" becomes NAME, "OPTIONS" becomes
     * OPTION, and every other key is kept as written.
     */
    private static String mapParameterName(String keyName) {
        if (Util.equals("EXECUTE REPORT", keyName)) {
            return "NAME";
        } else {
            return Util.equals("OPTIONS", keyName) ? "OPTION" : keyName;
        }
    }

    public static class ReportDataRowParser implements DataRowParser {
        public ReportDataRowParser() {
        }

        /**
         * A row ends at CR followed by LF. row[0] gets the text from startIndex up to the CR, and
         * the buffer is cut through the LF, including anything before startIndex. For example,
         * "ab\r\ncd" with startIndex 0 gives "ab" and leaves "cd".
         */
        @Override
        public boolean parseDataRowFinished(StringBuilder builder, int startIndex, String[] row) {
            // A row ends at CRLF; the parsed row is removed from the buffer
            for (int index = startIndex; index < builder.length(); ++index) {
                if (builder.charAt(index) == '\r') {
                    // A CR as the last character may still have its LF in data not yet received,
                    // so the row is not finished yet.
                    if (index + 1 >= builder.length()) {
                        return false;
                    }
                    if (builder.charAt(index + 1) == '\n') {
                        row[0] = builder.substring(startIndex, index);
                        builder.delete(0, index + 2);
                        builder.trimToSize();
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
