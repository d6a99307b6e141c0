// Stand-in for the host data platform's connection interface (stubs/: the host cannot be had here).
package com.calnolio.lisa.connections.jdbc.ln;

import java.sql.SQLException;

public interface LNConnection {
    LNStatement createStatement() throws SQLException;

    LNPreparedStatement prepareStatement(String sql) throws SQLException;

    boolean isAutoCommit();

    void setAutoCommit(boolean autoCommit);

    void commit();

    void close() throws SQLException;

    boolean isClosed();

    String getDatabaseProductName();

    String getDatabaseProductVersion();

    String getDriverName();

    String getDriverVersion();

    String getURL();

    boolean supportsBatchUpdates();

    boolean isReadOnly();

    LNResultSet getTypeInfo() throws SQLException;

    LNResultSet getTables(String catalog, String schema, String tableName, String[] types) throws SQLException;

    LNResultSet getColumns(String catalog, String schema, String tableNamePattern, String columnNamePattern)
            throws SQLException;

    LNResultSet getPrimaryKeyColumns(String catalog, String schema, String tableNamePattern) throws SQLException;

    LNResultSet getIndexColumns(String catalog, String schema, String tableNamePattern) throws SQLException;

    LNResultSet getExportedKeyColumns(String catalog, String schema, String tableNamePattern) throws SQLException;
}
