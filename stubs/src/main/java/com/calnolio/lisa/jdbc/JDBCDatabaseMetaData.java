// Stand-in for the host data platform's driver metadata interface (stubs/: the host cannot be had here).
package com.calnolio.lisa.jdbc;

import java.sql.SQLException;

public interface JDBCDatabaseMetaData {
    String getIdentifierQuoteString();

    JDBCResultSet getTypeInfo() throws SQLException;

    boolean supportsBatchUpdates();

    String getDriverName();

    String getDriverVersion();

    String getDatabaseProductName();

    String getDatabaseProductVersion();

    boolean isReadOnly();

    JDBCResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
            throws SQLException;

    JDBCResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws SQLException;
}
