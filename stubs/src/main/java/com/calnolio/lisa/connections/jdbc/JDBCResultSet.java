// Stand-in for the host data platform's result set that fills data rows (stubs/: the host cannot be had here).
package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;

import java.sql.SQLException;

public interface JDBCResultSet {
    DataRowMetaData getDataRowMetaData();

    boolean next() throws SQLException;

    void fillDataRow(MutableInputDataRow dataRow) throws SQLException;

    void close();
}
