// Stand-in for the host data platform's column descriptions read from a getColumns result (stubs/: the host cannot be had here).
package com.calnolio.lisa.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows COLUMN_NAME, DATA_TYPE, COLUMN_SIZE, DECIMAL_DIGITS of a getColumns result.
 */
public class JDBCColumnMetaInfos {
    private final List<JDBCColumnMetaInfo> infos = new ArrayList<>();

    public JDBCColumnMetaInfos(final JDBCResultSet columns) throws SQLException {
        while (columns.next())
            infos.add(new JDBCColumnMetaInfo((String) columns.getObject(0), ((Number) columns.getObject(1)).intValue(),
                    ((Number) columns.getObject(2)).intValue(), ((Number) columns.getObject(3)).intValue()));
        columns.close();
    }

    public int size() {
        return infos.size();
    }

    public JDBCColumnMetaInfo get(final int index) {
        return infos.get(index);
    }

    /** The column of that name, ignoring case; null when there is none. */
    public JDBCColumnMetaInfo get(final String name) {
        for (final JDBCColumnMetaInfo info : infos)
            if (info.getColumnLabel().equalsIgnoreCase(name))
                return info;
        return null;
    }
}
