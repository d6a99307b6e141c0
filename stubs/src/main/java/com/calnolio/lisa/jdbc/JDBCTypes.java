// Stand-in for the host data platform's SQL type names (stubs/: the host cannot be had here).
package com.calnolio.lisa.jdbc;

import java.sql.JDBCType;

public final class JDBCTypes {
    private JDBCTypes() {
    }

    public static String getTypeName(final int sqlType) {
        try {
            return JDBCType.valueOf(sqlType).getName();
        } catch (final IllegalArgumentException e) {
            return "UNKNOWN(" + sqlType + ")";
        }
    }
}
