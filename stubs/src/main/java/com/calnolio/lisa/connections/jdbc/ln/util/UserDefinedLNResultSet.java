// Stand-in for the host data platform's in-memory result set (stubs/: the host cannot be had here).
package com.calnolio.lisa.connections.jdbc.ln.util;

import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.jdbc.JDBCTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Columns are declared first, then rows are added and filled one by one (setters 0-based).
 * Readers use 1-based columns.
 */
public class UserDefinedLNResultSet implements LNResultSet {
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();
    private int cursor = -1;

    public void addColumn(final String label, final int sqlType) {
        labels.add(label);
        types.add(sqlType);
    }

    public void generateNewValueRow() {
        rows.add(new Object[labels.size()]);
    }

    public void setVARCHAR(final int index, final String value) {
        rows.get(rows.size() - 1)[index] = value;
    }

    public void setINTEGER(final int index, final int value) {
        rows.get(rows.size() - 1)[index] = value;
    }

    public void setBOOLEAN(final int index, final boolean value) {
        rows.get(rows.size() - 1)[index] = value;
    }

    /** Starts reading again before the first row. */
    public void setIterator() {
        cursor = -1;
    }

    @Override
    public boolean next() {
        if (cursor < rows.size())
            cursor++;
        return cursor < rows.size();
    }

    @Override
    public void close() {
    }

    @Override
    public Object getObject(final int columnIndex) {
        return rows.get(cursor)[columnIndex - 1];
    }

    @Override
    public String getString(final int columnIndex) {
        final Object value = getObject(columnIndex);
        return value == null ? null : value.toString();
    }

    @Override
    public Date getDate(final int columnIndex) {
        return (Date) getObject(columnIndex);
    }

    @Override
    public Time getTime(final int columnIndex) {
        return (Time) getObject(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(final int columnIndex) {
        return (Timestamp) getObject(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return labels.size();
    }

    @Override
    public String getColumnLabel(final int columnIndex) {
        return labels.get(columnIndex - 1);
    }

    @Override
    public int getColumnType(final int columnIndex) {
        return types.get(columnIndex - 1);
    }

    @Override
    public String getColumnTypeName(final int columnIndex) {
        return JDBCTypes.getTypeName(getColumnType(columnIndex));
    }

    @Override
    public int getPrecision(final int columnIndex) {
        return 0;
    }

    @Override
    public int getScale(final int columnIndex) {
        return 0;
    }

    @Override
    public int getColumnDisplaySize(final int columnIndex) {
        return 0;
    }
}
