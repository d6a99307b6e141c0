/*
 * Wraps a started EDP query as a forward-only result set: next() moves the query's cursor and
 * caches the current record's field strings, and getObject converts one of them by the SQL type of
 * the column at the same index. The column list is copied when the set is built, so later changes
 * to the caller's list don't reach it. A null fields array means there is no current record, which
 * is the case before the first next(), after the last record and after close().
 */
package com.calnolio.driver.abas;

import com.calnolio.lisa.jdbc.JDBCColumnMetaInfo;
import com.calnolio.lisa.jdbc.JDBCResultSet;

import de.abas.ceks.jedp.EDPQuery;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.num.Float64;

/**
 * Result set over a started EDP query. Columns are zero-based and follow the column metadata
 * list it was given, which AbasJDBCDriver builds in the order of the requested fields.
 */
public class AbasJDBCResultSet implements JDBCResultSet {

    private final EDPQuery query;
    private final List<JDBCColumnMetaInfo> columnMetaInfos;
    /**
     * Field strings of the current record, indexed like columnMetaInfos; null when there is no
     * current record, which getObject rejects and next() treats as the end.
     */
    private String[] fields;
    /**
     * Also decides, while it is 0, that next() asks for the first record rather than the next one.
     */
    private int count = 0;

    AbasJDBCResultSet(final EDPQuery query, final List<JDBCColumnMetaInfo> columnMetaInfos) {
        this.query = query;
        this.columnMetaInfos = new ArrayList<>(columnMetaInfos);
    }

    @Override
    public boolean next() {
        // The first call moves to the first record, every later one to the next.
        final boolean found = count == 0 ? query.getFirstRecord() : fields != null && query.getNextRecord();
        fields = found ? query.getFields() : null;
        if (found)
            count++;
        return found;
    }

    /**
     * The current record's field as the type its column names: VARCHAR String, DOUBLE Double,
     * DATE java.sql.Date (from YYYYMMDD). An empty field gives null.
     */
    @Override
    public Object getObject(final int columnIndex) throws SQLException {
        if (fields == null)
            throw new SQLException("no current record");
        // Trimming comes first, so a field of only blanks counts as empty and gives null. An index
        // past the record's fields throws ArrayIndexOutOfBoundsException, not SQLException.
        final String value = fields[columnIndex].trim();
        if (value.isEmpty())
            return null;
        switch (columnMetaInfos.get(columnIndex).getSQLType()) {
        case Types.DOUBLE:
            // The trimmed text is parsed, e.g. "125000.5" gives 125000.5.
            return Float64.TYPE.convert(value);
        case Types.DATE:
            // Reads the first eight characters as year, month and day, so "20190315" becomes
            // "2019-03-15" for Date.valueOf. A shorter value throws
            // StringIndexOutOfBoundsException, and characters after the eighth are ignored.
            return Date.valueOf(value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6, 8));
        default:
            // VARCHAR and every other type come back as the trimmed string.
            return value;
        }
    }

    /**
     * Number of records read so far.
     */
    int getCount() {
        return count;
    }

    JDBCColumnMetaInfo loadColumnMetaInfo(final int columnIndex) {
        return columnMetaInfos.get(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return columnMetaInfos.size();
    }

    @Override
    public JDBCColumnMetaInfo getColumnMetaInfo(final int columnIndex) {
        return loadColumnMetaInfo(columnIndex);
    }

    @Override
    public void close() {
        // Only drops the current record, so getObject throws afterwards; the EDP query is left as
        // it is.
        fields = null;
    }
}
