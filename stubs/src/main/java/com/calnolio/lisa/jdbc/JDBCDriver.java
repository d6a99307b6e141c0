// Stand-in for the host data platform's driver interface (stubs/: the host cannot be had here).
package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;
import java.util.Properties;

public interface JDBCDriver {
    String getVersion();

    void connect(String url, Properties properties) throws SQLException;

    void disconnect();

    JDBCResultSet executeQuery(ProcessLogger processLogger, String selectSQL) throws SQLException, UserAbortedException;

    int executeUpdate(String updateSQL) throws SQLException;

    JDBCPreparedStatement prepareStatement(String sql) throws SQLException;

    JDBCStatement createStatement() throws SQLException;

    boolean isAutoCommit() throws SQLException;

    void setAutoCommit(boolean autoCommit) throws SQLException;

    void commit() throws SQLException;

    JDBCDatabaseMetaData getMetaData() throws SQLException;
}
