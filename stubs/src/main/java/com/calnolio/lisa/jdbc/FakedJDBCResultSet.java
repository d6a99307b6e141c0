// Stand-in for the host data platform's in-memory driver result set (stubs/: the host cannot be had here).
package com.calnolio.lisa.jdbc;

import java.util.ArrayList;
import java.util.List;

public class FakedJDBCResultSet implements JDBCResultSet {
    private final List<JDBCColumnMetaInfo> columns;
    private final List<Object[]> rows = new ArrayList<>();
    private int cursor = -1;

    public FakedJDBCResultSet(final List<JDBCColumnMetaInfo> columns) {
        this.columns = new ArrayList<>(columns);
    }

    public void addRow(final Object[] row) {
        rows.add(row);
    }

    @Override
    public boolean next() {
        if (cursor < rows.size())
            cursor++;
        return cursor < rows.size();
    }

    @Override
    public Object getObject(final int columnIndex) {
        return rows.get(cursor)[columnIndex];
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public JDBCColumnMetaInfo getColumnMetaInfo(final int columnIndex) {
        return columns.get(columnIndex);
    }

    @Override
    public void close() {
    }
}
