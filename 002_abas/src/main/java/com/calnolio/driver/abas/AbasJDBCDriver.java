/*
 * Implements a read-only JDBC-style driver on top of an EDPSession from the jedp library. connect
 * parses a jdbc:abas: URL into host, port and mand, reads the password and an optional isAlive
 * mode from the properties, and opens the single session kept in a field. disconnect ends and
 * clears that session, so connect must come first and cannot be repeated without a disconnect in
 * between. executeQuery parses a SELECT, fetches column metadata through EdpDatabaseMetaData,
 * starts an EDPQuery and wraps it in an AbasJDBCResultSet. Updates, statements and transaction
 * calls all throw UnsupportedOperationException.
 */
package com.calnolio.driver.abas;

import com.calnolio.lisa.jdbc.JDBCColumnMetaInfo;
import com.calnolio.lisa.jdbc.JDBCColumnMetaInfos;
import com.calnolio.lisa.jdbc.JDBCDatabaseMetaData;
import com.calnolio.lisa.jdbc.JDBCDriver;
import com.calnolio.lisa.jdbc.JDBCPreparedStatement;
import com.calnolio.lisa.jdbc.JDBCResultSet;
import com.calnolio.lisa.jdbc.JDBCStatement;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import de.abas.ceks.jedp.CantBeginSessionException;
import de.abas.ceks.jedp.EDPFactory;
import de.abas.ceks.jedp.EDPQuery;
import de.abas.ceks.jedp.EDPSession;
import de.abas.ceks.jedp.InvalidQueryException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import ln.base_data.Data;
import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

public class AbasJDBCDriver implements JDBCDriver {

    static final String VERSION = "1.0";
    /**
     * Marks that no isAlive mode was given or recognised; executeQuery then uses the startQuery
     * overload without an alive argument.
     */
    private static final int ALIVE_NONE = -1;
    /**
     * Null until connect and again after disconnect; shared by executeQuery and by every metadata
     * object returned from getMetaData.
     */
    private EDPSession session;
    /**
     * Overwritten on every connect, either with an AliveMode value or with ALIVE_NONE.
     */
    private int alive;

    // ///////////////////////////////////////////////////////////////////////////////////////
    // Driver- connection-handling
    // ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public void connect(final String url, final Properties properties) throws SQLException {
        final String isAlive = properties.getProperty("isAlive");
        // A missing or empty isAlive gives ALIVE_NONE, and other values go through parseAlive,
        // which never throws. This runs before the URL is checked, so a rejected URL still changes
        // alive.
        alive = StringUtil.isEmpty(isAlive) ? ALIVE_NONE : parseAlive(isAlive);

        final String dbUrlPrefix = "jdbc:abas:";
        // The prefix test ignores case but the rest of the URL keeps its case; any other scheme
        // fails with the URL format message.
        if (!url.toLowerCase().startsWith(dbUrlPrefix))
            throw new LNSQLException(createUrlFormatError(url));

        String url_host_mand = url.substring(dbUrlPrefix.length());
        while (url_host_mand.startsWith("/"))
            url_host_mand = url_host_mand.substring(1);

        final int portDelimiter = url_host_mand.indexOf(':');
        final int mandDelimiter = url_host_mand.indexOf('/');
        // A slash followed by the mand part is required; a URL without a slash is rejected.
        if (mandDelimiter == -1)
            throw new LNSQLException(createUrlFormatError(url));
        final String mand = url_host_mand.substring(mandDelimiter + 1);

        final String host;
        final int port;
        if (portDelimiter == -1) {
            host = url_host_mand.substring(0, mandDelimiter);
            // default port when the URL names none
            port = 6551;
        } else {
            host = url_host_mand.substring(0, portDelimiter);
            // A non-numeric port, as in erp:x/12, is reported as a URL format error rather than as
            // a NumberFormatException.
            try {
                port = Integer.parseInt(url_host_mand.substring(portDelimiter + 1, mandDelimiter));
            } catch (final NumberFormatException e) {
                throw new LNSQLException(createUrlFormatError(url));
            }
        }

        final String pw = properties.getProperty("password");

        // Only one session per driver instance: a second connect without disconnect throws here,
        // after the URL has already been parsed.
        if (session != null)
            throw new IllegalStateException("session != null!");
        session = EDPFactory.createEDPSession();
        // A failed session start is rethrown as SQLException carrying only the library's message.
        try {
            session.beginSession(host, port, mand, pw, "AcmeRemoteClient");
        } catch (final CantBeginSessionException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public void disconnect() {
        // Calling disconnect when not connected does nothing; clearing the field lets connect run
        // again.
        if (session != null) {
            session.endSession();
            session = null;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // Driver
    // ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public AbasJDBCResultSet executeQuery(final ProcessLogger processLogger, final String selectSQL)
            throws SQLException, UserAbortedException {

        // Logging is optional, and a null logger skips it.
        if (null != processLogger) {
            processLogger.logDebugWithDebugDetails(Text.valueOf("execute query"), TextBlock.safeValueOf(selectSQL));
        }

        // The parser's parts feed straight into startQuery: the FROM table, the suffix, the WHERE
        // text and the column list, while the by-ref flag is inverted before it is passed.
        final SelectParser parser = new SelectParser(selectSQL);
        try {
            final String toTable = parser.getFromClause();
            final String from_fieldName_mn = parser.getSuffix();
            final String where = parser.getWhereClause();
            final String[] fieldNames = parser.getColumns();
            final boolean hideLinks = parser.isByRef();

            // Column metadata for the table comes from a separate field-name query on the same
            // session, run before the data query is started.
            final JDBCResultSet columnMetaInfoResultSet = getMetaData().getColumns(null, null, toTable, null);

            final JDBCColumnMetaInfos columnMetaInfosAll = new JDBCColumnMetaInfos(columnMetaInfoResultSet);
            final EDPQuery edpQuery = session.createQuery();

            final List<JDBCColumnMetaInfo> infoList = new ArrayList<>();

            final String[] edpNames;
            // With no column list, a single empty field name is sent and every column's metadata
            // is kept in the order getColumns returned it. With a list, metadata is looked up by
            // name, so infoList follows the requested column order.
            if (fieldNames == null) {
                edpNames = new String[] { "" };
                for (int i = 0; i < columnMetaInfosAll.size(); i++) {
                    infoList.add(columnMetaInfosAll.get(i));
                }
            } else {
                edpNames = fieldNames;
                for (final String fieldName : fieldNames) {
                    infoList.add(columnMetaInfosAll.get(fieldName));
                }
            }

            // The alive mode and the link flag are used only when a WHERE clause exists; the
            // three-argument startQuery receives neither.
            if (where != null) {
                if (alive != ALIVE_NONE)
                    edpQuery.startQuery(toTable, from_fieldName_mn, where, !hideLinks, alive, edpNames);
                else
                    edpQuery.startQuery(toTable, from_fieldName_mn, where, !hideLinks, edpNames);
            } else
                edpQuery.startQuery(toTable, from_fieldName_mn, edpNames);

            // The result set reads rows from the started query, with infoList describing its
            // columns.
            return new AbasJDBCResultSet(edpQuery, infoList);

        } catch (final InvalidQueryException e) {
            // Query errors from the library become SQLException with the same message.
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * The driver is read-only, so this method and the statement and transaction methods below it
     * always throw UnsupportedOperationException.
     */
    @Override
    public int executeUpdate(final String updateSQL) {
        throw new UnsupportedOperationException("No updates/inserts supported");
    }

    @Override
    public JDBCPreparedStatement prepareStatement(final String sql) {
        throw new UnsupportedOperationException("prepared statements not supported");
    }

    @Override
    public JDBCStatement createStatement() {
        throw new UnsupportedOperationException("createStatement not supported");
    }

    @Override
    public boolean isAutoCommit() {
        throw new UnsupportedOperationException("auto commit not supported");
    }

    @Override
    public void setAutoCommit(final boolean autoCommit) {
        throw new UnsupportedOperationException("set auto commit not supported");
    }

    @Override
    public void commit() {
        throw new UnsupportedOperationException("commit not supported");
    }

    @Override
    public JDBCDatabaseMetaData getMetaData() {
        return new EdpDatabaseMetaData(session);
    }

    /**
     * Returns the current session, which is null when not connected.
     */
    EDPSession getSession() {
        return session;
    }

    /**
     * Matches the name case-insensitively against AliveMode, so "both" gives BOTH and returns 3.
     * An unknown name falls back to ALIVE_NONE instead of failing connect.
     */
    private int parseAlive(final String value) {
        try {
            return AliveMode.valueOf(value.toUpperCase()).value;
        } catch (final IllegalArgumentException e) {
            return ALIVE_NONE;

        }
    }

    @NotNull
    private Data createUrlFormatError(final String url) {
        return UITextBlock
                .textDE("Die URL '%1' entspricht nicht dem Format: 'jdbc:abas://host:port/Mandant'!")
                .param("%1", TextBlock.safeValueOf(url)).build();
    }

    /**
     * Named isAlive modes, each carrying the number passed as the alive argument of startQuery.
     */
    private enum AliveMode {
        ALIVE(1), ALL(9), BOTH(3), FILED(2), INTERNAL(0);

        private final int value;

        AliveMode(final int value) {
            this.value = value;
        }
    }
}
