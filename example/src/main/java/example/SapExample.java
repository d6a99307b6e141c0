/*
 * Builds a SAPDriver, or a SAPDriverV3 when --v3 is given, from URL, user and password, connects
 * it once and serves input lines until standard input ends. Metadata commands and version are
 * answered straight from the LNConnection. Every other line gets its own LNStatement, which is
 * closed even when the query or the printing fails, and print walks any LNResultSet with 1-based
 * columns.
 */
package example;

import com.calnolio.driver.sap.SAPDriver;
import com.calnolio.driver.sap.SAPDriverV3;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.LNDriver;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.time.point.Date;

/**
 * The host's part for the SAP driver: SapExample [--v3] URL USER PASSWORD, then one statement a
 * line on standard input: getTables CATALOG [SCHEMA], getColumns CATALOG NAME, getTypeInfo, version,
 * or a query (CALL, SELECT, EXECUTE REPORT).
 */
public final class SapExample {
    private SapExample() {
    }

    public static void main(final String[] args) throws Exception {
        // --v3 is recognised only as the first argument; it shifts the other three by one.
        final boolean v3 = args.length > 0 && args[0].equals("--v3");
        final int first = v3 ? 1 : 0;
        // Exactly three arguments must follow the optional flag, e.g. --v3 URL USER PASSWORD gives
        // a length of 4 = 1 + 3.
        if (args.length != first + 3) {
            System.err.println("usage: SapExample [--v3] URL USER PASSWORD");
            System.exit(2);
        }
        VersionService.register(new SoftwareVersion("4711", new Date(2026, 12, 1)));
        // The final false turns debugMetaData off.
        final JDBCConnectionConfig config = new JDBCConnectionConfig(args[first], args[first + 1], args[first + 2], false);
        final LNDriver driver = v3 ? new SAPDriverV3(config) : new SAPDriver(config);
        final LNConnection connection;
        try {
            connection = driver.connect();
        } catch (final Exception e) {
            System.out.println("ERROR: " + e.getMessage());
            System.exit(1);
            // Never reached, because System.exit doesn't return, but Java's definite assignment
            // rule needs it before connection can be used below.
            return;
        }
        final ProcessLogger logger = new ProcessLogger();
        Console.eachLine((line, words) -> {
            if (words[0].equals("getTables"))
                print(connection.getTables(words[1], words.length > 2 ? words[2] : null, null, null));
            else if (words[0].equals("getColumns"))
                print(connection.getColumns(words[1], null, words[2], null));
            else if (words[0].equals("getTypeInfo"))
                print(connection.getTypeInfo());
            else if (words[0].equals("version"))
                System.out.println(connection.getDriverName() + " " + connection.getDriverVersion() + " "
                        + connection.getDatabaseProductName() + " " + connection.getURL());
            else {
                final LNStatement statement = connection.createStatement();
                try {
                    // The whole raw line becomes the statement text, so the driver alone tells
                    // CALL, SELECT and EXECUTE REPORT apart.
                    print(statement.executeQuery(logger, new QueryContext(line)));
                } finally {
                    statement.close();
                }
            }
        });
        connection.close();
    }

    private static void print(final LNResultSet resultSet) throws Exception {
        final List<String> cells = new ArrayList<>();
        // LNResultSet columns start at 1, unlike the zero-based driver result sets, so both loops
        // run from 1 to the column count.
        for (int i = 1; i <= resultSet.getColumnCount(); i++)
            cells.add(resultSet.getColumnLabel(i));
        System.out.println(String.join("\t", cells));
        while (resultSet.next()) {
            cells.clear();
            for (int i = 1; i <= resultSet.getColumnCount(); i++)
                cells.add(String.valueOf(resultSet.getObject(i)));
            System.out.println(String.join("\t", cells));
        }
        resultSet.close();
    }
}
