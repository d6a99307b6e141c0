/*
 * Answers metadata requests over an EDPSession by running listing queries on it and copying their
 * records into in-memory FakedJDBCResultSet tables. getTables lists table names and remarks, and
 * getColumns lists each field's name, SQL type and size for one table, with zero decimal digits.
 * The driver's executeQuery relies on getColumns to describe its result columns. The remaining
 * answers are fixed: the source is read-only, batch updates are unsupported, type info is null,
 * and both version methods report the driver's version constant.
 */
package com.calnolio.driver.abas;

import com.calnolio.lisa.jdbc.FakedJDBCResultSet;
import com.calnolio.lisa.jdbc.JDBCColumnMetaInfo;
import com.calnolio.lisa.jdbc.JDBCDatabaseMetaData;
import com.calnolio.lisa.jdbc.JDBCResultSet;

import de.abas.ceks.jedp.EDPQuery;
import de.abas.ceks.jedp.EDPSession;
import de.abas.ceks.jedp.InvalidQueryException;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.text.Text;
import ln.base_log.Logger;

class EdpDatabaseMetaData implements JDBCDatabaseMetaData {

    /**
     * Identifiers are quoted with a single space.
     */
    private static final String IDENTIFIER_QUOTE = " ";
    /**
     * Captured at construction; a later connect or disconnect on the driver does not change it.
     */
    private EDPSession session;

    EdpDatabaseMetaData(final EDPSession session) {
        this.session = session;
    }

    @Override
    public String getIdentifierQuoteString() {
        return IDENTIFIER_QUOTE;
    }

    @Override
    public JDBCResultSet getTypeInfo() {
        // Returns null rather than an empty result set, so callers must check for it.
        return null;
    }

    @Override
    public boolean supportsBatchUpdates() {
        return false;
    }

    @Override
    public String getDriverName() {
        return "Acme AbasJDBCDriver";
    }

    @Override
    public String getDriverVersion() {
        return AbasJDBCDriver.VERSION;
    }

    @Override
    public String getDatabaseProductName() {
        return getDriverName();
    }

    @Override
    public String getDatabaseProductVersion() {
        return AbasJDBCDriver.VERSION;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public JDBCResultSet getTables(final String catalog, final String schemaPattern, final String tableNamePattern,
            final String[] types) throws SQLException {

        final EDPQuery query = session.createQuery();
        try {

            final List<JDBCColumnMetaInfo> columnMetaInfos = new ArrayList<>();
            columnMetaInfos.add(new JDBCColumnMetaInfo("TABLE_NAME", Types.VARCHAR, 255, 0));
            columnMetaInfos.add(new JDBCColumnMetaInfo("TABLE_SCHEM", Types.VARCHAR, 255, 0));
            columnMetaInfos.add(new JDBCColumnMetaInfo("TABLE_CAT", Types.VARCHAR, 255, 0));
            columnMetaInfos.add(new JDBCColumnMetaInfo("REMARKS", Types.VARCHAR, 255, 0));

            final FakedJDBCResultSet result = new FakedJDBCResultSet(columnMetaInfos);

            // The listing runs on the query itself. Its records are then walked with
            // getFirstRecord and getNextRecord until either returns false.
            query.getTableNames();

            boolean hasRecord = query.getFirstRecord();

            while (hasRecord) {
                final String[] fields = query.getFields();

                // Each record holds the name in field 0 and the remarks in field 1; the schema and
                // catalog columns are always null.
                final String tableName = fields[0];
                final String remarks = fields[1];

                result.addRow(new Object[] { tableName, null, null, remarks });

                hasRecord = query.getNextRecord();
            }

            return result;
        } catch (final InvalidQueryException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public JDBCResultSet getColumns(final String catalog, final String schemaPattern, final String tableNamePattern,
            final String columnNamePattern) throws SQLException {

        final EDPQuery query = session.createQuery();
        try {

            final List<JDBCColumnMetaInfo> columnMetaInfos = new ArrayList<>();
            columnMetaInfos.add(new JDBCColumnMetaInfo("COLUMN_NAME", Types.VARCHAR, 255, 0));
            columnMetaInfos.add(new JDBCColumnMetaInfo("DATA_TYPE", Types.INTEGER, 10, 0));
            columnMetaInfos.add(new JDBCColumnMetaInfo("COLUMN_SIZE", Types.INTEGER, 10, 0));
            columnMetaInfos.add(new JDBCColumnMetaInfo("DECIMAL_DIGITS", Types.INTEGER, 10, 0));

            final FakedJDBCResultSet result = new FakedJDBCResultSet(columnMetaInfos);

            query.getFieldNames(tableNamePattern);

            boolean hasRecord = query.getFirstRecord();

            while (hasRecord) {
                final String[] fields = query.getFields();

                final String colName = fields[0];
                // Field 1 is a type code mapped by toSqlType, and field 2 is the size, which must
                // parse as a decimal integer. DECIMAL_DIGITS is always 0.
                final int sqlType = toSqlType(fields[1]);
                final int colSize = Integer.parseInt(fields[2]);

                result.addRow(new Object[] { colName, sqlType, colSize, 0 });

                hasRecord = query.getNextRecord();
            }

            return result;
        } catch (final RuntimeException e) {
            Logger.fatal(e);
            throw new SQLException(e.getMessage());
        } catch (final InvalidQueryException e) {
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Codes are compared case-sensitively: A gives VARCHAR, N gives DOUBLE and D gives DATE.
     * Anything else, including lower case, is logged as fatal and yields Types.OTHER.
     */
    private static int toSqlType(final String abasType) {
        // maps the abas field type code to a java.sql.Types value
        if (abasType.equals("A"))
            return Types.VARCHAR;
        if (abasType.equals("N"))
            return Types.DOUBLE;
        if (abasType.equals("D"))
            return Types.DATE;

        Logger.fatal(Text.safeValueOf("unknown abas type: " + abasType));
        return Types.OTHER;

    }

}
