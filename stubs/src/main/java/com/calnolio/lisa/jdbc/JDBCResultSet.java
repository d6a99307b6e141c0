// Stand-in for the host data platform's driver result set interface (columns 0-based) (stubs/: the host cannot be had here).
package com.calnolio.lisa.jdbc;

import java.sql.SQLException;

public interface JDBCResultSet {
    boolean next() throws SQLException;

    Object getObject(int columnIndex) throws SQLException;

    int getColumnCount() throws SQLException;

    JDBCColumnMetaInfo getColumnMetaInfo(int columnIndex) throws SQLException;

    void close() throws SQLException;
}
