/*
 * Connects one AbasJDBCDriver from the command-line arguments and then turns each input line into
 * a driver result set: getTables and getColumns go through the driver's metadata, and any other
 * line runs as a query. Each result is wrapped in AbasResultSetAdapter through a constructor
 * looked up once by reflection, which turns it into the host's JDBCResultSet for print. The
 * session stays open until standard input ends, and a failing line only prints an error.
 */
package example;

import com.calnolio.driver.abas.AbasJDBCDriver;
import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The host's part for the abas driver: AbasExample URL PASSWORD [ISALIVE], then one statement a line
 * on standard input: getTables, getColumns TABLE, or a query. Every result is read through the
 * driver's AbasResultSetAdapter into the host's data rows; the host reaches the package-private
 * adapter by reflection, as the driver's module is open for it.
 */
public final class AbasExample {
    private AbasExample() {
    }

    public static void main(final String[] args) throws Exception {
        // Wrong usage exits with code 2, a failed connect with code 1.
        if (args.length < 2 || args.length > 3) {
            System.err.println("usage: AbasExample URL PASSWORD [ISALIVE]");
            System.exit(2);
        }
        final Properties properties = new Properties();
        properties.setProperty("password", args[1]);
        // isAlive is only set when a third argument is given; otherwise the driver's own choice
        // applies.
        if (args.length > 2)
            properties.setProperty("isAlive", args[2]);
        final AbasJDBCDriver driver = new AbasJDBCDriver();
        try {
            driver.connect(args[0], properties);
        } catch (final Exception e) {
            System.out.println("ERROR: " + e.getMessage());
            System.exit(1);
        }
        // The constructor takes the driver-side com.calnolio.lisa.jdbc.JDBCResultSet. The cast
        // below shows that the adapter is a host connections.jdbc.JDBCResultSet, and since both
        // types share a simple name, one of them is always written in full.
        final Constructor<?> adapter = Class.forName("com.calnolio.driver.abas.AbasResultSetAdapter")
                .getDeclaredConstructor(com.calnolio.lisa.jdbc.JDBCResultSet.class);
        // The constructor is not public, so setAccessible is needed, and across modules it works
        // only if the driver's package is open to this one.
        adapter.setAccessible(true);
        final ProcessLogger logger = new ProcessLogger();
        Console.eachLine((line, words) -> {
            final com.calnolio.lisa.jdbc.JDBCResultSet result;
            // getColumns without a table name throws ArrayIndexOutOfBoundsException, which Console
            // prints as an error line.
            if (words[0].equals("getTables"))
                result = driver.getMetaData().getTables(null, null, null, null);
            else if (words[0].equals("getColumns"))
                result = driver.getMetaData().getColumns(null, null, words[1], null);
            else
                result = driver.executeQuery(logger, line);
            // newInstance wraps an exception from the constructor in InvocationTargetException,
            // which Console unwraps to print the cause's message.
            print((JDBCResultSet) adapter.newInstance(result));
        });
        driver.disconnect();
    }

    private static void print(final JDBCResultSet resultSet) throws Exception {
        final DataRowMetaData metaData = resultSet.getDataRowMetaData();
        final List<String> cells = new ArrayList<>();
        for (int i = 0; i < metaData.getColumnCount(); i++)
            cells.add(metaData.getColumnName(i) + ":" + metaData.getDataType(i));
        System.out.println(String.join("\t", cells));
        final MutableInputDataRow row = new MutableInputDataRow(metaData);
        while (resultSet.next()) {
            resultSet.fillDataRow(row);
            cells.clear();
            for (int i = 0; i < metaData.getColumnCount(); i++)
                cells.add(String.valueOf(row.get(i)));
            System.out.println(String.join("\t", cells));
        }
        resultSet.close();
    }
}
