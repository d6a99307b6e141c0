// Stand-in for the host data platform's column description (stubs/: the host cannot be had here).
package com.calnolio.lisa.jdbc;

public class JDBCColumnMetaInfo {
    private final String columnLabel;
    private final int sqlType;
    private final int precision;
    private final int scale;

    public JDBCColumnMetaInfo(final String columnLabel, final int sqlType, final int precision, final int scale) {
        this.columnLabel = columnLabel;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
    }

    public String getColumnLabel() {
        return columnLabel;
    }

    public int getSQLType() {
        return sqlType;
    }

    public String getSQLTypeName() {
        return JDBCTypes.getTypeName(sqlType);
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }
}
