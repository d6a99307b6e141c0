/*
 * Calls helpers of the driver directly, outside any statement: the default text of a parameter,
 * the task name of a statement and the parsing of SAP numbers. The default texts are built with
 * CONVERTER, so their type part shows only the type name and length.
 */
package com.calnolio.driver.sap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.common.SAPUtils;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData.Origin;
import com.calnolio.driver.sap.util.SAPTools;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.driver.sap.util.parsers.QueryParser;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The helpers that only the host calls: default queries of a function's parameters (with the
 * host's converter), the task name of a statement and SAP's number format.
 */
class SAPHelpersTest {
    /**
     * Ignores the JDBC type, display size and decimals, which keeps the expected strings short,
     * such as CHAR(30).
     */
    static final SAPJDBCConnection.SAPJDBCConverter CONVERTER =
            (localTypeName, jdbcType, displaySize, length, decimals) -> localTypeName + "(" + length + ")";

    @Test
    void defaultQueriesOfParameters() throws Exception {
        final SAPConnectionDelegate delegate = ((SAPJDBCConnection) new SAPDriver(
                new JDBCConnectionConfig(SAPDriverTest.URL, "USER", "secret", false)).connect()).getConnectionDelegate();
        final Map<String, SAPRFCParameterMetaData> read = SAPUtils.getJCoMetaDataAsMap(
                delegate.getFunctionTemplate("RFC_READ_TABLE").getImportParameterList(), Origin.IMPORT);
        // With true the default ends in a comma, with false it does not; optional parameters are
        // marked "[optional]".
        assertEquals("//       \"QUERY_TABLE\" = '', // CHAR(30)\n", read.get("QUERY_TABLE").calcDefaultSelectQuery(true, CONVERTER));
        assertEquals("//       \"ROWCOUNT\" = ''// INT(10) [optional]\n", read.get("ROWCOUNT").calcDefaultSelectQuery(false, CONVERTER));
        final SAPRFCParameterMetaData options = SAPUtils.getJCoMetaDataAsMap(
                delegate.getFunctionTemplate("RFC_READ_TABLE").getTableParameterList(), Origin.TABLE).get("OPTIONS");
        assertEquals("\"OPTIONS\"(\"TEXT\")", options.calcDefaultMetaData());
        // A table parameter lists its fields and values in parentheses.
        assertEquals("//       \"OPTIONS\"(\"TEXT\") = ('')// (CHAR(72))\n", options.calcDefaultSelectQuery(false, CONVERTER));
        final SAPRFCParameterMetaData option = SAPUtils.getJCoMetaDataAsMap(
                delegate.getFunctionTemplate("/CALNOLIO/EXECUTE_REPORT").getImportParameterList(), Origin.IMPORT).get("OPTION");
        assertEquals("//       \"OPTION\"(\"KEY\", \"VALUE\") = ('', ''), // (STRING(0) [optional], STRING(0) [optional])\n",
                option.calcDefaultSelectQuery(true, CONVERTER));
        assertEquals("\"ROWCOUNT\"", read.get("ROWCOUNT").calcDefaultMetaData());
    }

    @Test
    void taskNameOfStatements() throws Exception {
        // CALL gives the function's name, in any case and across line breaks, while SELECT and
        // EXECUTE REPORT give their keywords.
        assertEquals("F1", QueryParser.getTaskName("CALL SAP_FUNCTION \"F1\" EXPORTING A = '1'"));
        assertEquals("F2", QueryParser.getTaskName("call \"F2\"\n IMPORTING X"));
        assertEquals("SELECT", QueryParser.getTaskName("select * from MARA"));
        assertEquals("EXECUTE REPORT", QueryParser.getTaskName("EXECUTE REPORT MARA OPTIONS WAIT = 0"));
        // A statement of another kind is refused with an SAPException.
        assertThrows(SAPException.class, () -> QueryParser.getTaskName("UPDATE MARA"));
    }

    @Test
    void sapNumbersWithTrailingMinus() {
        // A trailing minus makes the number negative: "100-" gives -100.0.
        assertEquals(-100.0, SAPTools.convertSAPNumberToDouble("100-"));
        assertEquals(-1.25, SAPTools.convertSAPNumberToDouble("1.25-"));
        assertEquals(12.5, SAPTools.convertSAPNumberToDouble("12.5"));
    }
}
