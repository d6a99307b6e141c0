// Stand-in for the host data platform's result set interface (columns 1-based) (stubs/: the host cannot be had here).
package com.calnolio.lisa.connections.jdbc.ln;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public interface LNResultSet {
    boolean next() throws SQLException;

    void close() throws SQLException;

    Object getObject(int columnIndex) throws SQLException;

    String getString(int columnIndex) throws SQLException;

    Date getDate(int columnIndex) throws SQLException;

    Time getTime(int columnIndex) throws SQLException;

    Timestamp getTimestamp(int columnIndex) throws SQLException;

    int getColumnCount() throws SQLException;

    String getColumnLabel(int columnIndex) throws SQLException;

    int getColumnType(int columnIndex) throws SQLException;

    String getColumnTypeName(int columnIndex) throws SQLException;

    int getPrecision(int columnIndex) throws SQLException;

    int getScale(int columnIndex) throws SQLException;

    int getColumnDisplaySize(int columnIndex) throws SQLException;
}
