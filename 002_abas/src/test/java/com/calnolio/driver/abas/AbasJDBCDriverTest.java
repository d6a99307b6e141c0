/*
 * Exercises AbasJDBCDriver end to end. Each test connects the shared driver through connect, which
 * always sends a password and an isAlive value, then runs queries or metadata calls and checks the
 * results. Most results are turned into text lines by read, which goes through
 * AbasResultSetAdapter the way the host does, so the assertions cover the adapter's column names
 * and value conversion as well as the driver. The driver holds one session, so any second connect
 * needs a disconnect first, as the isAlive loop shows.
 */
package com.calnolio.driver.abas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.jdbc.FakedJDBCResultSet;
import com.calnolio.lisa.jdbc.JDBCColumnMetaInfo;
import com.calnolio.lisa.jdbc.JDBCResultSet;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import ln.base_data.exception.LNSQLException;
import ln.base_data.num.DecimalUtil;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.VarChar;

import org.junit.jupiter.api.Test;

/**
 * The jobs of the abas driver against the abas system stand-in and its sample mandant "demo"
 * (tables Kunde and Teil).
 */
class AbasJDBCDriverTest {
    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so every test
     * starts with a fresh, unconnected driver.
     */
    final AbasJDBCDriver driver = new AbasJDBCDriver();
    final ProcessLogger logger = new ProcessLogger();

    AbasJDBCDriver connect(final String url) throws SQLException {
        // "Both" is the default here, so a query with a where clause returns alive and filed
        // records together, e.g. 10001 and 10004 for such=SCHRAUBE.
        return connect(url, "Both");
    }

    AbasJDBCDriver connect(final String url, final String isAlive) throws SQLException {
        final Properties properties = new Properties();
        properties.setProperty("password", "secret");
        properties.setProperty("isAlive", isAlive);
        // connect sets up the session on this same driver and returns it, so callers can chain
        // executeQuery or getMetaData.
        driver.connect(url, properties);
        return driver;
    }

    /** The labels, then one line per row, values joined by '|'. */
    static List<String> read(final JDBCResultSet resultSet) throws SQLException {
        final List<String> lines = new ArrayList<>();
        final List<String> cells = new ArrayList<>();
        // The adapter builds the row layout and column names from the result set's metadata, so
        // the header line shows the adapter's names, such as EMPTY_0 or AMOUNT_2, rather than the
        // raw labels.
        final AbasResultSetAdapter adapter = new AbasResultSetAdapter(resultSet);
        final DataRowMetaData metaData = adapter.getDataRowMetaData();
        for (int i = 0; i < metaData.getColumnCount(); i++)
            cells.add(metaData.getColumnName(i));
        lines.add(String.join("|", cells));
        // One row object is reused, and fillDataRow refills it for each record.
        final MutableInputDataRow row = new MutableInputDataRow(metaData);
        while (adapter.next()) {
            adapter.fillDataRow(row);
            cells.clear();
            for (int i = 0; i < metaData.getColumnCount(); i++)
                cells.add(String.valueOf(row.get(i)));
            lines.add(String.join("|", cells));
        }
        adapter.close();
        return lines;
    }

    @Test
    void connectParsesTheUrlAndHoldsOneSession() throws Exception {
        for (final String url : List.of("http://h/demo", "jdbc:abas://host", "jdbc:abas://host:port/demo"))
            assertTrue(assertThrows(LNSQLException.class, () -> connect(url)).getMessage().contains("entspricht nicht"));
        // A well-formed URL with an unknown mandant fails at connect, and the message names host
        // and port. Without a port it shows 6551, so 6551 is the port the driver uses by default.
        assertTrue(assertThrows(SQLException.class, () -> connect("jdbc:abas://host/nope")).getMessage()
                .contains("host:6551"));
        driver.disconnect();
        // The scheme is matched regardless of case, and an explicit port replaces 6551.
        assertTrue(assertThrows(SQLException.class, () -> connect("JDBC:ABAS://host:7000/nope")).getMessage()
                .contains("host:7000"));
        driver.disconnect();
        connect("jdbc:abas://host/demo");
        // A second connect without a disconnect throws instead of replacing the session.
        assertThrows(IllegalStateException.class, () -> connect("jdbc:abas://host/demo"));
        driver.disconnect();
        connect("jdbc:abas://host:6550/demo");
        // size() - 1 drops the header line, so this counts the three Teil records read over port
        // 6550.
        assertEquals(3, read(driver.executeQuery(logger, "SELECT nummer BY_ROWS FROM [Teil]")).size() - 1);
    }

    @Test
    void queryGivesTheNamedFieldsOfMatchingRows() throws Exception {
        connect("jdbc:abas://host/demo");
        // The driver's own dialect is used: a field list, then BY_ROWS or BY_REF, then the table,
        // and an optional [field=value] filter. A line break between the parts is allowed.
        final AbasJDBCResultSet result = driver.executeQuery(logger,
                "SELECT nummer, umsatz, seit\nBY_ROWS FROM [Kunde] WHERE [ort=Stuttgart]");
        // umsatz is column 1 and has type DOUBLE, which is why getObject(1) gives a Double below.
        assertEquals(Types.DOUBLE, result.getColumnMetaInfo(1).getSQLType());
        assertTrue(result.next());
        assertEquals("70001", result.getObject(0));
        assertEquals(125000.5, result.getObject(1));
        assertEquals(Date.valueOf("2019-03-15"), result.getObject(2));
        assertTrue(result.next());
        // The second Stuttgart record has an empty umsatz, which comes back as null.
        assertNull(result.getObject(1));
        assertFalse(result.next());
        // Only records that next() delivered are counted, so the final false call adds nothing.
        assertEquals(2, result.getCount());

        // "*" expands to all of Teil's fields in the order getColumns lists them. Lowercase
        // keywords and a table name without brackets are accepted, and DOUBLE values print as
        // Doubles, e.g. 5000.0.
        assertEquals(List.of("nummer|such|bez|preis|lager", "10001|SCHRAUBE|Schraube M8|0.12|5000.0",
                "10002|MUTTER|Mutter M8|0.05|12000.0", "10003|WINKEL|Winkel 90°|1.8|null"),
                read(driver.executeQuery(logger, "select * BY_REF from Teil")));
        // A leading newline and blank before SELECT are accepted; the 4 lines are the header plus
        // three records.
        assertEquals(4, read(driver.executeQuery(logger, "\n SELECT nummer BY_ROWS FROM [Teil]")).size());

        // With a where clause, isAlive chooses alive (10001) or filed (10004) records; an unknown name keeps the alive ones.
        final String sql = "SELECT nummer BY_ROWS FROM [Teil] WHERE [such=SCHRAUBE]";
        assertEquals(List.of("nummer", "10001", "10004"), read(driver.executeQuery(logger, sql)));
        // Each case needs a new session to change isAlive, so the driver disconnects before each
        // one.
        for (final String[] c : new String[][] { { "Filed", "10004" }, { "nope", "10001" } }) {
            driver.disconnect();
            assertEquals(List.of("nummer", c[1]), read(connect("jdbc:abas://host/demo", c[0]).executeQuery(logger, sql)));
        }
    }

    @Test
    void queryErrors() throws Exception {
        connect("jdbc:abas://host/demo");
        // Each message ends with "Grund: " and the reason, which names the missing keyword.
        final String[][] cases = { { "nummer BY_ROWS FROM [Teil]", "'SELECT' fehlt." },
            { "SELECT nummer FROM [Teil]", "'BY_ROWS' bzw. 'BY_REF' fehlt." }, { "SELECT nummer BY_ROWS [Teil]", "'FROM' fehlt." } };
        for (final String[] c : cases)
            assertTrue(assertThrows(LNSQLException.class, () -> driver.executeQuery(logger, c[0])).getMessage()
                    .endsWith("Grund: " + c[1]));
        // assertThrows also accepts subclasses, so an unknown table, field or filter field only
        // has to fail with some SQLException.
        assertThrows(SQLException.class, () -> driver.executeQuery(logger, "SELECT * BY_ROWS FROM [Nope]"));
        assertThrows(SQLException.class, () -> driver.executeQuery(logger, "SELECT foo BY_ROWS FROM [Teil]"));
        assertThrows(SQLException.class, () -> driver.executeQuery(logger, "SELECT * BY_ROWS FROM [Teil] WHERE [foo=1]"));
    }

    @Test
    void metaDataListsTablesAndColumns() throws SQLException {
        connect("jdbc:abas://host/demo");
        // The four columns carry JDBC metadata names; schema and catalog are null, and REMARKS
        // holds each table's description.
        assertEquals(List.of("TABLE_NAME|TABLE_SCHEM|TABLE_CAT|REMARKS", "Kunde|null|null|Kunden", "Teil|null|null|Teile"),
                read(driver.getMetaData().getTables(null, null, null, null)));
        // DATA_TYPE holds java.sql.Types codes, where 12 is VARCHAR and 8 is DOUBLE.
        assertEquals(List.of("COLUMN_NAME|DATA_TYPE|COLUMN_SIZE|DECIMAL_DIGITS", "nummer|12|10|0", "such|12|20|0",
                "bez|12|40|0", "preis|8|10|0", "lager|8|8|0"), read(driver.getMetaData().getColumns(null, null, "Teil", null)));
        // An unknown table throws instead of giving an empty result.
        assertThrows(SQLException.class, () -> driver.getMetaData().getColumns(null, null, "Nope", null));
        assertTrue(driver.getMetaData().isReadOnly());
        assertEquals(AbasJDBCDriver.VERSION, driver.getMetaData().getDriverVersion());
        assertEquals("Acme AbasJDBCDriver", driver.getMetaData().getDriverName());
    }

    @Test
    void adapterRenamesLabelsAndConvertsToTheTargetRowType() throws Exception {
        // The blank first label and the two equal AMOUNT labels exercise the adapter's renaming: a
        // blank name becomes EMPTY_ plus its index, and a repeated name gets _ plus its index.
        final List<JDBCColumnMetaInfo> columns = List.of(new JDBCColumnMetaInfo(" ", Types.VARCHAR, 10, 0),
                new JDBCColumnMetaInfo("AMOUNT", Types.DECIMAL, 10, 2), new JDBCColumnMetaInfo("AMOUNT", Types.INTEGER, 10, 0));
        final FakedJDBCResultSet faked = new FakedJDBCResultSet(columns);
        // "12.345" arrives as text and 7 as an Integer, so the adapter has to convert both.
        faked.addRow(new Object[] { "x", "12.345", 7 });
        final AbasResultSetAdapter adapter = new AbasResultSetAdapter(faked);
        final DataRowMetaData metaData = adapter.getDataRowMetaData();
        assertEquals(List.of("EMPTY_0", "AMOUNT", "AMOUNT_2"),
                List.of(metaData.getColumnName(0), metaData.getColumnName(1), metaData.getColumnName(2)));
        // The target has only two columns, in a different order, so fillDataRow matches by name
        // and not by position: AMOUNT_2 lands in cell 0.
        final DataRowMetaData target = new DataRowMetaData();
        target.addDataColumn("AMOUNT_2", UserDefinedDataType.valueOf(VarChar.TYPE));
        target.addDataColumn("AMOUNT", UserDefinedDataType.valueOf(DecimalUtil.getDecimalType(2)));
        final MutableInputDataRow row = new MutableInputDataRow(target);
        assertTrue(adapter.next());
        adapter.fillDataRow(row);
        assertEquals("7", row.get(0));
        // 12.345 becomes 12.35 at scale 2, so the third digit is rounded, not cut off.
        assertEquals(new BigDecimal("12.35"), row.get(1));
        adapter.close();
        // After close, next() throws IllegalStateException instead of returning false.
        assertThrows(IllegalStateException.class, adapter::next);
    }

    @Test
    void updatesStatementsAndTransactionsAreUnsupported() {
        // None of these needs a connection to throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> driver.executeUpdate("UPDATE x"));
        assertThrows(UnsupportedOperationException.class, () -> driver.prepareStatement("SELECT"));
        assertThrows(UnsupportedOperationException.class, driver::createStatement);
        assertThrows(UnsupportedOperationException.class, driver::isAutoCommit);
        assertThrows(UnsupportedOperationException.class, () -> driver.setAutoCommit(true));
        assertThrows(UnsupportedOperationException.class, driver::commit);
    }
}
