/*
 * Runs the statements of both driver variants against a local SAP system and checks labels, typed
 * values and error texts. Every test builds its connections with connect, runs statements through
 * query and consumes them with read or error. The Logger records each job id in the order the jobs
 * start, so state can look a job up afterwards and check the status that a kill, a timeout or a
 * close left behind. Since JUnit makes a new instance for each test, jobIds always starts empty
 * and index 0 is the test's own first job.
 */
package com.calnolio.driver.sap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.driver.sap.rfc.functions.SAPRFC_GET_JOB_STATE;
import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;
import com.calnolio.driver.sap.rfc.jco.sapInterface3.JCo3DestinationDataProvider;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.LNDriver;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import ln.base_data.Data;
import ln.base_data.exception.LNSQLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The jobs of the SAP driver, through JCo 2 (SAPDriver) and JCo 3 (SAPDriverV3), against the SAP
 * system stand-in and its sample tables MARA and KNA1.
 */
class SAPDriverTest {
    /**
     * Holds only the three keys that every connection needs; tests add further options with
     * ";key=value".
     */
    static final String URL = "jdbc:calnolio:sap://localhost;system=00;lang=EN;mandant=100";

    /** Records the job ids and counts the debug output of the statements. */
    static final class Logger extends ProcessLogger {
        /**
         * Every info message is recorded; a message with the start prefix leaves only the bare job
         * id.
         */
        final List<String> jobIds = new ArrayList<>();
        /**
         * Counts the debug output of downloads, which the driver writes only when
         * debugHandleContent=true is set.
         */
        int debugCalls;

        @Override
        public void logInfo(final Data<?> message) {
            jobIds.add(message.toString().replace("Start Executing JobID: ", ""));
        }

        @Override
        public void logDebugWithDebugDetails(final Data<?> message, final Data<?> details) {
            debugCalls++;
        }
    }

    final Logger logger = new Logger();

    @BeforeAll
    static void registerVersion() {
        // Without a registered version getDriverVersion has nothing to show; the test expects it
        // as "#number (yyyy-mm-dd)".
        VersionService.register(new SoftwareVersion("4711", new ln.base_data.time.point.Date(2026, 3, 7)));
    }

    static Stream<Function<JDBCConnectionConfig, LNDriver>> drivers() {
        // Each parameterized test runs once with each of the two constructors, so the JCo 2 and
        // JCo 3 paths are held to the same results.
        return Stream.of(SAPDriver::new, SAPDriverV3::new);
    }

    static LNConnection connect(final Function<JDBCConnectionConfig, LNDriver> driver, final String url)
            throws Exception {
        return driver.apply(new JDBCConnectionConfig(url, "USER", "secret", false)).connect();
    }

    LNResultSet query(final LNConnection connection, final String sql) throws Exception {
        return connection.createStatement().executeQuery(logger, new QueryContext(sql));
    }

    /** The labels, then one line per row, values joined by '|'. */
    static List<String> read(final LNResultSet resultSet) throws SQLException {
        final List<String> lines = new ArrayList<>();
        final List<String> cells = new ArrayList<>();
        for (int i = 1; i <= resultSet.getColumnCount(); i++)
            cells.add(resultSet.getColumnLabel(i));
        lines.add(String.join("|", cells));
        while (resultSet.next()) {
            cells.clear();
            for (int i = 1; i <= resultSet.getColumnCount(); i++)
                cells.add(String.valueOf(resultSet.getObject(i)));
            lines.add(String.join("|", cells));
        }
        return lines;
    }

    String error(final LNConnection connection, final String sql) {
        // The exception may come from the query or from reading the rows, so checks written with
        // this helper hold wherever the driver raises it.
        return assertThrows(LNSQLException.class, () -> read(query(connection, sql))).getMessage();
    }

    @ParameterizedTest
    @MethodSource("drivers")
    void connectShowsVersionAndCloses(final Function<JDBCConnectionConfig, LNDriver> driver) throws Exception {
        // Counted before connecting, so destinations that other tests leave behind do not change
        // the comparison.
        final long destinations = destinations();
        final LNConnection connection = connect(driver,
                URL + ";group=PUBLIC;snc_mode=true;snc_partnername=p:SAP;snc_qop=9;snc_myname=p:ME;snc_lib=lib");
        assertTrue(connection.getDriverName().startsWith("CalnoLio.SAP"));
        assertEquals("#4711 (2026-03-07)", connection.getDriverVersion());
        assertEquals("SAP", connection.getDatabaseProductName());
        connection.close();
        assertTrue(connection.isClosed());
        // closing drops the JCo 3 destination that the connection added
        assertEquals(destinations, destinations());
    }

    static long destinations() {
        // Probes the names with a number from 1 to 10000; the count must be the same before the
        // connection and after close.
        return IntStream.rangeClosed(1, 10000).filter(
                i -> JCo3DestinationDataProvider.INSTANCE.getDestinationProperties("CALNOLIO" + i) != null).count();
    }

    @Test
    void connectRejectsIncompleteUrlsAndClosedConnections() throws Exception {
        // Each key is cut out of URL in turn: "system=00;" and "lang=EN;" are replaced by ";" so
        // the separators stay, and ";mandant=100" is simply removed.
        for (final String key : List.of("system=00;", "lang=EN;", ";mandant=100"))
            assertThrows(IllegalArgumentException.class,
                    () -> connect(SAPDriver::new, URL.replace(key, key.startsWith(";") ? "" : ";")));
        // SNC without the partner name: the logon fails
        assertThrows(IllegalStateException.class, () -> connect(SAPDriver::new, URL + ";snc_mode=true"));
        // A connection that opened and then closed must reject a CALL with a message that names
        // the function.
        final LNConnection connection = connect(SAPDriver::new, URL);
        connection.close();
        assertTrue(error(connection, "CALL \"STFC_CONNECTION\" EXPORTING \"REQUTEXT\" = 'x'").contains("STFC_CONNECTION"));
    }

    @ParameterizedTest
    @MethodSource("drivers")
    void callReturnsSinglesStructuresAndTables(final Function<JDBCConnectionConfig, LNDriver> driver) throws Exception {
        final LNConnection connection = connect(driver, URL);
        // Only the label line is compared here; the next call checks that the row begins with the
        // echoed text.
        assertEquals("ECHOTEXT|RESPTEXT", read(query(connection,
                "CALL SAP_FUNCTION \"STFC_CONNECTION\" EXPORTING \"REQUTEXT\" = 'hello' IMPORTING \"ECHOTEXT\", \"RESPTEXT\""))
                        .get(0));
        assertTrue(read(query(connection, "CALL \"STFC_CONNECTION\" EXPORTING \"REQUTEXT\" = 'hello'")).get(1)
                .startsWith("hello|Stand-in"));

        final LNResultSet structure = query(connection, "CALL \"BAPI_MATERIAL_GET_DETAIL\" EXPORTING \"MATERIAL\" = 'M-02' "
                + "IMPORTING \"MATERIAL_GENERAL_DATA\"(\"MATL_TYPE\", \"CREATED_ON\")");
        // A structure output yields one row whose labels join the structure and the field with a
        // dot.
        assertTrue(structure.next());
        assertEquals("MATERIAL_GENERAL_DATA.MATL_TYPE", structure.getColumnLabel(1));
        assertEquals("ROH", structure.getString(1));
        assertEquals(Date.valueOf("2023-03-02"), structure.getDate(2));
        // A date column can also be read as a timestamp at midnight.
        assertEquals(Timestamp.valueOf("2023-03-02 00:00:00"), structure.getTimestamp(2));
        // without IMPORTING: every output, RETURN too
        assertEquals(7, query(connection, "CALL \"BAPI_MATERIAL_GET_DETAIL\" EXPORTING \"MATERIAL\" = 'M-01'")
                .getColumnCount());

        // The Java text \\' becomes \' in the statement, which quotes inside the OPTIONS value.
        assertEquals(List.of("DATA.WA", "M-01;FERT", "M-04;FERT"), read(query(connection,
                "CALL \"RFC_READ_TABLE\" EXPORTING \"QUERY_TABLE\" = 'MARA', \"DELIMITER\" = ';', "
                        + "\"FIELDS\"(\"FIELDNAME\") = ('MATNR', 'MTART'), \"OPTIONS\"(\"TEXT\") = ('MTART = \\'FERT\\'') "
                        + "IMPORTING \"DATA\"")));
        // a table of an elementary line type: its field FIELD_0 is read by position
        assertEquals(List.of("TABLES.FIELD_0", "KNA1", "MARA"),
                read(query(connection, "CALL \"RFC_TABLE_LIST\" IMPORTING \"TABLES\"")));
        // a single output before a table keeps its column in the table's later rows
        assertEquals(List.of("COUNT|TABLES.FIELD_0", "2|KNA1", "null|MARA"),
                read(query(connection, "CALL \"RFC_TABLE_LIST\" IMPORTING \"COUNT\", \"TABLES\"")));
    }

    @Test
    void callReportsWhatItCannotRun() throws Exception {
        final LNConnection connection = connect(SAPDriver::new, URL);
        // Each pair holds a statement and a piece of the error message it must produce, the German
        // ones included.
        final String[][] cases = {
            { "CALL \"NOPE\"", "'NOPE'" },
            { "CALL \"STFC_CONNECTION\" EXPORTING \"FOO\" = 'x'", "'FOO'" },
            { "CALL \"STFC_CONNECTION\" EXPORTING \"REQUTEXT\" = 'x' IMPORTING \"FOO\"", "'FOO'" },
            { "CALL \"BAPI_MATERIAL_GET_DETAIL\" EXPORTING \"MATERIAL\" = 'M-01', \"KEY_DATE\" = '15.01.2024'", "(YYYY-MM-DD)" },
            { "CALL \"BAPI_MATERIAL_GET_DETAIL\" EXPORTING \"MATERIAL\" = 'ABCDEFGHIJKLMNOPQRSTUVWXYZ'", "länger als '18'" },
            { "CALL \"RFC_READ_TABLE\" EXPORTING \"QUERY_TABLE\" = 'MARA', \"ROWCOUNT\" = '12345678901'", "DECIMAL(10,0)" },
            { "CALL \"RFC_READ_TABLE\" EXPORTING \"QUERY_TABLE\" = 'MARA', \"FIELDS\"(\"FIELDNAME\", \"TYPE\") = ('MATNR', 'C', 'MTART')",
                "kein Vielfaches" },
            { "CALL \"BAPI_MATERIAL_GET_DETAIL\" EXPORTING \"MATERIAL\" = 'M-99'", "TYPE: E\nMESSAGE: Material M-99 does not exist" },
            { "CALL LN_FUNCTION \"X\"", "LN_Function 'X'" },
        };
        for (final String[] c : cases)
            assertTrue(error(connection, c[0]).contains(c[1]), c[0] + ": " + error(connection, c[0]));
    }

    @ParameterizedTest
    @MethodSource("drivers")
    void selectDownloadsTypedRowsInBatches(final Function<JDBCConnectionConfig, LNDriver> driver) throws Exception {
        final LNConnection connection = connect(driver, URL + ";debugHandleContent=true");
        // BATCH_SIZE 1 makes every download fetch one output row, so the checks below only pass if
        // rows that span several downloads are joined again.
        final LNResultSet resultSet = query(connection, "SELECT * FROM KNA1 WHERE LAND1 = 'AT' BATCH_SIZE 1");
        assertEquals(Types.DATE, resultSet.getColumnType(5));
        assertEquals(Types.DECIMAL, resultSet.getColumnType(7));
        // The P column's descriptor carries 2 decimals, which getScale passes on.
        assertEquals(2, resultSet.getScale(7));
        assertTrue(resultSet.next());
        assertEquals("Huber | Söhne", resultSet.getString(2));
        assertEquals(Date.valueOf("2020-07-15"), resultSet.getDate(5));
        assertEquals(Time.valueOf("13:45:01"), resultSet.getTime(6));
        // The number column is read as a Double, with the sign taken from a trailing minus.
        assertEquals(-1500.0, resultSet.getObject(7));
        assertFalse(resultSet.next());
        // the output spans several rows of 100 characters, one download each
        assertTrue(logger.debugCalls > 1);

        assertEquals(List.of("MATNR|ERSDA", "M-01|2024-01-15", "M-04|2025-09-10"), read(query(connection,
                "SELECT MATNR, ERSDA FROM MARA WHERE MTART = 'FERT' ORDER_BY ERSDA")));
        assertEquals(List.of("MATNR", "M-01", "M-02"),
                read(query(connection, "SELECT MATNR FROM MARA ORDER_BY MATNR MAX_ROW_COUNT 2")));
    }

    @Test
    void selectReportsRangeErrorsFailedJobsAndTimeouts() throws Exception {
        final LNConnection connection = connect(SAPDriver::new, URL);
        // A batch size outside 1 to 1000000 is refused before any job starts.
        assertTrue(error(connection, "SELECT * FROM MARA BATCH_SIZE 0").contains("'1' und '1000000'"));
        assertTrue(error(connection, "SELECT * FROM NOPE").contains("Unknown table NOPE"));
        assertTrue(error(connection, "SELECT * FROM MARA GROUP_BY MATNR").contains("GROUP_BY"));
        // WAIT keeps the job running for longer than the 100 ms TIMEOUT, so fetch ends the wait
        // and kills the job.
        assertTrue(error(connection, "EXECUTE REPORT MARA OPTIONS WAIT = 5000 TIMEOUT 100").contains("Zeitlimit"));
        // The timed-out job is the last one that started, and the kill before the error leaves it
        // with status K.
        assertEquals("K", state(connection, logger.jobIds.get(logger.jobIds.size() - 1)));
    }

    @ParameterizedTest
    @MethodSource("drivers")
    void executeReportListsLines(final Function<JDBCConnectionConfig, LNDriver> driver) throws Exception {
        final LNConnection connection = connect(driver, URL);
        // A report has the one column LINE; its values keep their text as is, the '|' included.
        final List<String> lines = read(query(connection, "EXECUTE REPORT KNA1 OPTIONS LAND1 = 'AT' BATCH_SIZE 5"));
        assertEquals(2, lines.size());
        assertEquals("LINE", lines.get(0));
        assertTrue(lines.get(1).startsWith("0000001001 Huber | Söhne"));
        // Five lines are the LINE label and four report lines.
        assertEquals(5, read(query(connection, "EXECUTE REPORT MARA OPTIONS WAIT = 0")).size());
        // a value or key that begins with n, r or t starts its own token
        assertEquals(5, read(query(connection, "EXECUTE REPORT MARA OPTIONS WAIT = 0, tEST = 'x'")).size());
        assertTrue(error(connection, "EXECUTE REPORT NOPE OPTIONS WAIT = 0").contains("Report NOPE does not exist"));
    }

    @ParameterizedTest
    @MethodSource("drivers")
    void cancelKillsTheRunningJob(final Function<JDBCConnectionConfig, LNDriver> driver) throws Exception {
        final LNConnection connection = connect(driver, URL);
        final LNStatement statement = connection.createStatement();
        final LNResultSet resultSet = statement.executeQuery(logger, new QueryContext("EXECUTE REPORT MARA OPTIONS WAIT = 10000"));
        // Cancels from another thread while next() is still waiting for the job, which keeps
        // running for 10 seconds.
        final Thread canceller = new Thread(() -> {
            try {
                Thread.sleep(200);
                statement.cancel();
            } catch (final Exception e) {
                throw new IllegalStateException(e);
            }
        });
        final long start = System.nanoTime();
        canceller.start();
        // The message is the one abortedError builds, and the five-second bound shows that the
        // wait ended long before the job would have.
        assertTrue(assertThrows(LNSQLException.class, resultSet::next).getMessage().contains("abgebrochen"));
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
        canceller.join();
        assertEquals("K", state(connection, logger.jobIds.get(0)));
        // The aborted flag stays set, so a later next() fails too instead of reading on.
        assertThrows(LNSQLException.class, resultSet::next);
    }

    @Test
    void interruptAbortsTheWaitAndCloseKillsJobsOnlyWithClearJobs() throws Exception {
        final LNConnection connection = connect(SAPDriver::new, URL);
        final LNResultSet waiting = query(connection, "EXECUTE REPORT MARA OPTIONS WAIT = 10000");
        // With the flag already set, the first sleep in fetch throws at once, and fetch kills the
        // job.
        Thread.currentThread().interrupt();
        assertThrows(LNSQLException.class, waiting::next);
        // The driver sets the flag again; reading it here also clears it, so the later statements
        // of this test are not interrupted.
        assertTrue(Thread.interrupted());
        assertEquals("K", state(connection, logger.jobIds.get(0)));

        final LNStatement kept = connection.createStatement();
        read(kept.executeQuery(logger, new QueryContext("SELECT * FROM MARA")));
        kept.close();
        // Without clearJobs, closing the statement leaves the finished job with status F.
        assertEquals("F", state(connection, logger.jobIds.get(1)));

        final LNConnection clearing = connect(SAPDriver::new, URL + ";clearJobs=true");
        final LNStatement cleared = clearing.createStatement();
        read(cleared.executeQuery(logger, new QueryContext("SELECT * FROM MARA")));
        cleared.close();
        // The job of the clearing connection is looked up through the first connection, which
        // shares the same job ids.
        assertEquals("K", state(connection, logger.jobIds.get(2)));
    }

    static String state(final LNConnection connection, final String jobId) throws Exception {
        // Uses the same state call as the result set, without trimming STATUS.
        final JCoTableDelegate state = new SAPRFC_GET_JOB_STATE(((SAPJDBCConnection) connection).getConnectionDelegate(),
                jobId).executeFunction().getSTATE();
        state.setRow(0);
        return state.getString("STATUS");
    }

    @ParameterizedTest
    @MethodSource("drivers")
    void functionCatalogAndParameters(final Function<JDBCConnectionConfig, LNDriver> driver) throws Exception {
        final LNConnection connection = connect(driver, URL);
        // The label line and one function; the pattern holds a prefix and the wildcard '*'.
        assertEquals(List.of("TABLE_CAT|TABLE_SCHEM|TABLE_NAME|TABLE_TYPE|REMARKS|TYPE_CAT|TYPE_SCHEM|SELF_REFERENCING_COL_NAME|REF_GENERATION",
                "SAP_FUNCTION|SDTX|RFC_READ_TABLE|TABLE|Read the rows of a table|null|null|null|null"),
                read(connection.getTables("SAP_FUNCTION", "SDTX.RFC_R*", null, null)));
        assertEquals(2, read(connection.getTables("SAP_FUNCTION", "STFC*", null, null)).size());
        // Size 1 means only the label line, so no function matched.
        assertEquals(1, read(connection.getTables("SAP_FUNCTION", "NOTHING*", null, null)).size());
        assertEquals(1, read(connection.getTables("LN_FUNCTION", null, null, null)).size());
        assertEquals(1, read(connection.getTables(null, null, null, null)).size());
        // These combinations of catalog and pattern must throw UnsupportedOperationException,
        // while the unknown names below give an LNSQLException.
        for (final String[] unsupported : new String[][] { { "LN_FUNCTION", "FI_GL" }, { null, "FI_CA" }, { "TABLE", null },
            { "STRUCTURE", null } })
            assertThrows(UnsupportedOperationException.class,
                    () -> connection.getTables(unsupported[0], unsupported[1], null, null));
        assertThrows(LNSQLException.class, () -> connection.getTables("OTHER", null, null, null));
        assertThrows(LNSQLException.class, () -> connection.getTables("LN_FUNCTION", "OTHER", null, null));

        final List<String> parameters = read(connection.getColumns("SAP_FUNCTION", null, "BAPI_MATERIAL_GET_DETAIL", null));
        // The second field of each line is the parameter's name, prefixed I. or E., with structure
        // fields after their structure; skip(1) drops the label line.
        assertEquals(Arrays.asList("I.MATERIAL", "I.KEY_DATE", "E.MATERIAL_GENERAL_DATA", "E.MATERIAL_GENERAL_DATA.MATL_TYPE",
                "E.MATERIAL_GENERAL_DATA.MATL_GROUP", "E.MATERIAL_GENERAL_DATA.NET_WEIGHT", "E.MATERIAL_GENERAL_DATA.UNIT_OF_WT",
                "E.MATERIAL_GENERAL_DATA.CREATED_ON", "E.RETURN", "E.RETURN.TYPE", "E.RETURN.MESSAGE"),
                parameters.stream().skip(1).map(line -> line.split("\\|")[1]).toList());
        assertTrue(parameters.get(2).endsWith("key date [optional]"));
        assertTrue(parameters.get(1).endsWith("|material"));
        assertThrows(LNSQLException.class, () -> connection.getColumns("TABLE", null, "X", null));
    }

    @Test
    void typeInfoAndEmptyKeyLayouts() throws Exception {
        final LNConnection connection = connect(SAPDriverV3::new, URL);
        final List<String> types = read(connection.getTypeInfo());
        // The first field of each line is the type name.
        assertEquals(List.of("String", "Integer", "Double", "Boolean", "Date"),
                types.stream().skip(1).map(line -> line.split("\\|")[0]).toList());
        assertEquals(List.of("TABLE_CAT|TABLE_SCHEM|TABLE_NAME|COLUMN_NAME|KEY_SEQ|PK_NAME"),
                read(connection.getPrimaryKeyColumns(null, null, "X")));
        assertEquals(1, read(connection.getIndexColumns(null, null, "X")).size());
        // Even an empty key result still offers its 14 columns.
        assertEquals(14, connection.getExportedKeyColumns(null, null, "X").getColumnCount());
    }
}
