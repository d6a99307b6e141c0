/*
 * Adapts a lower-level result set, either an AbasJDBCResultSet or an in-memory FakedJDBCResultSet,
 * to the connections JDBCResultSet interface. The constructor reads the delegate's column metadata
 * once and builds a DataRowMetaData with unique column names and mapped data types. fillDataRow
 * then copies the current row into a caller's row, matching columns by those names and converting
 * each value to the target column type. next and fillDataRow refuse to run after close, and any
 * other delegate type makes the typed calls throw IllegalStateException.
 */
package com.calnolio.driver.abas;

import com.calnolio.lisa.connections.jdbc.JDBCResultSet;
import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.jdbc.FakedJDBCResultSet;
import com.calnolio.lisa.jdbc.JDBCColumnMetaInfo;
import com.calnolio.lisa.jdbc.JDBCTypes;

import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import ln.base_data.constraints.VarCharDataConstraint;
import ln.base_data.num.DecimalUtil;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.other.Bool;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.TextBlock;
import ln.base_data.text.VarChar;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_log.Logger;
import ln.base_util.StringUtil;

class AbasResultSetAdapter implements JDBCResultSet {
    /**
     * Only AbasJDBCResultSet and FakedJDBCResultSet are handled; the type checks in the methods
     * reject any other implementation.
     */
    private com.calnolio.lisa.jdbc.JDBCResultSet delegate;
    /**
     * Filled once by buildMetaData in the constructor; its column indexes match the delegate's
     * zero-based indexes.
     */
    private DataRowMetaData metaData = new DataRowMetaData();
    /**
     * Set only after the delegate has closed without error.
     */
    private boolean closed = false;

    AbasResultSetAdapter(final com.calnolio.lisa.jdbc.JDBCResultSet delegate) {
        this.delegate = delegate;
        // Because the metadata is built here, a delegate that cannot describe its columns makes
        // construction throw IllegalStateException.
        buildMetaData();
    }

    @Override
    public DataRowMetaData getDataRowMetaData() {
        return metaData;
    }

    @Override
    public boolean next() throws SQLException {
        if (closed)
            throw new IllegalStateException("Could not get next value - connection is closed!");
        return delegate.next();
    }

    @Override
    public void fillDataRow(final MutableInputDataRow dataRow) throws SQLException {
        if (closed)
            throw new IllegalStateException("Couldn\u00b4t fill data-rows: resultSet is closed!");
        // Columns are matched by this adapter's own names, which may carry EMPTY_ or index
        // suffixes from buildMetaData. Columns the target row lacks are skipped, and target
        // columns with no match are left unchanged.
        final DataRowMetaData rowMetaData = dataRow.getMetaData();
        final int columnCount = metaData.getColumnCount();
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            final String columnName = metaData.getColumnName(columnIndex);
            final boolean containsColumnName = rowMetaData.containsColumnName(columnName);
            if (containsColumnName) {
                final int dataRowColumnIndex = rowMetaData.getColumnIndex(columnName);
                final Object value;
                // Values are read by this adapter's zero-based column index, then converted to the
                // data type of the target row's column, not to the type this adapter mapped.
                if (delegate instanceof AbasJDBCResultSet) {
                    value = ((AbasJDBCResultSet) delegate).getObject(columnIndex);
                } else if (delegate instanceof FakedJDBCResultSet) {
                    value = ((FakedJDBCResultSet) delegate).getObject(columnIndex);
                } else {
                    throw new IllegalStateException("snh: wrong type of delegateJDBCResultSet: "
                            + delegate.toString());
                }

                dataRow.set(dataRowColumnIndex,
                        DataUtil.convertValue(rowMetaData.getDataType(dataRowColumnIndex), value));
            }
        }
    }

    @Override
    public void close() {
        // Repeated close calls are ignored.
        if (closed)
            return;

        // If the delegate fails to close, closed stays false, so a later close tries again.
        try {
            delegate.close();
        } catch (final SQLException e) {
            throw new IllegalStateException("Failed to close result-set: " + e.getMessage());
        }
        closed = true;
    }

    /**
     * A row count is available only from an AbasJDBCResultSet; a FakedJDBCResultSet delegate
     * throws here.
     */
    int getDelegateCount() {
        if (delegate instanceof AbasJDBCResultSet)
            return ((AbasJDBCResultSet) delegate).getCount();
        throw new IllegalStateException("snh: wrong type of delegateJDBCResultSet: " + delegate.toString());
    }

    /**
     * Creates CalnoLio-DataTypes from the given data-source data-type informations.
     *
     * @param dataSourceTypeName
     *            name of the data-type in the external data-source.
     * @param sqlTypeDefault
     *            sql-type number as defined in class java.sql.Types.
     * @param precision
     *            Size of the column in characters, bytes, or decimal digits.
     * @param scale
     *            Number of digits right of the decimal point. Only defined for Decimal and Numeric columns.
     * @return resulting data-type.
     */
    UserDefinedDataType toDataType(final String dataSourceTypeName, final int sqlTypeDefault, final int precision,
            final int scale) {
        // Uses only the SQL type code to pick the family; precision and scale matter just for the
        // character and decimal cases, and dataSourceTypeName only appears in the log message.
        switch (sqlTypeDefault) {
        case Types.REAL:
            return UserDefinedDataType.valueOf(Float32.TYPE);
        case Types.FLOAT:
        case Types.DOUBLE:
            return UserDefinedDataType.valueOf(Float64.TYPE);
        case Types.INTEGER:
            return UserDefinedDataType.valueOf(Int32.TYPE);
        case Types.BIT:
        case Types.BOOLEAN:
            return UserDefinedDataType.valueOf(Bool.TYPE);
        case Types.NCHAR:
        case Types.CHAR:
            // Fixed-width character types pass true to the constraint, while the varying types
            // below pass false. A precision of 0 or less gives an unlimited VarChar.
            if (precision > 0)
                return UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(precision, true));
            else
                return UserDefinedDataType.valueOf(VarChar.TYPE);
        case Types.LONGNVARCHAR:
        case Types.NVARCHAR:
        case Types.LONGVARCHAR:
        case Types.VARCHAR:
            if (precision > 0)
                return UserDefinedDataType.valueOf(VarChar.TYPE, new VarCharDataConstraint(precision, false));
            else
                return UserDefinedDataType.valueOf(VarChar.TYPE);

        case Types.DECIMAL:
        case Types.NUMERIC:
            // Precision 1 to 18 with scale up to 18 maps by scale, so NUMERIC(10,2) gets the
            // decimal type for scale 2. NUMERIC(20,2), or a precision of 0, falls back to Float64.
            if (precision >= 1 && scale <= 18 && precision <= 18)
                return UserDefinedDataType.valueOf(DecimalUtil.getDecimalType(scale));
            else
                return UserDefinedDataType.valueOf(Float64.TYPE);
        case Types.TINYINT:
        case Types.SMALLINT:
            return UserDefinedDataType.valueOf(Int16.TYPE);
        case Types.BIGINT:
            return UserDefinedDataType.valueOf(Int64.TYPE);
        case Types.DATE:
            return UserDefinedDataType.valueOf(Date.TYPE);
        case Types.TIMESTAMP:
            return UserDefinedDataType.valueOf(DateTime.TYPE);
        case Types.TIME:
            return UserDefinedDataType.valueOf(Time.TYPE);
        // Any unlisted type, such as Types.OTHER, is logged as fatal and then reaches the VarChar
        // fallback below instead of throwing.
        default:
            // other sql-types (binary, Array, Blob, Clob, ...) are not supported
            final String message = "Unknown DataType [dataSourceTypeName: " + dataSourceTypeName + ", sqlType: "
                    + sqlTypeDefault + " (" + JDBCTypes.getTypeName(sqlTypeDefault) + "), precision: " + precision
                    + ", scale: " + scale + "]";
            Logger.fatal(TextBlock.safeValueOf(message));
        }
        // Fallback
        return UserDefinedDataType.valueOf(VarChar.TYPE);
    }

    /**
     * Method iterates over delegate`s column-meta-data and creates fitting meta-data for this resulting Data.
     *
     * @throws IllegalStateException
     *             if a SQLException occurs while creating metaData.
     */
    private void buildMetaData() {
        // Tracks the names already used, so each metadata column gets a distinct name.
        final Set<String> columnNames = new HashSet<String>();
        try {
            final int columnCount = delegate.getColumnCount();
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                JDBCColumnMetaInfo columnMetaInfo;
                // AbasJDBCResultSet supplies its column info through loadColumnMetaInfo, and
                // FakedJDBCResultSet through the interface's getColumnMetaInfo.
                if (delegate instanceof AbasJDBCResultSet)
                    columnMetaInfo = ((AbasJDBCResultSet) delegate).loadColumnMetaInfo(columnIndex);
                else if (delegate instanceof FakedJDBCResultSet)
                    columnMetaInfo = delegate.getColumnMetaInfo(columnIndex);
                else
                    throw new IllegalStateException("snh: wrong type of delegateJDBCResultSet: "
                            + delegate.toString());

                // A blank label becomes EMPTY_ plus the index, for example EMPTY_3. A repeated
                // label gets its index appended, so a second NAME at index 4 becomes NAME_4.
                String columnName = StringUtil.trimToZeroLength(columnMetaInfo.getColumnLabel());
                if (columnName.length() == 0)
                    columnName = "EMPTY_" + columnIndex;
                if (columnNames.contains(columnName))
                    columnName = columnName + "_" + columnIndex;
                columnNames.add(columnName);
                // The SQL type, precision and scale in the column info choose the data type; a
                // VARCHAR of precision 255, for example, becomes a VarChar limited to 255.
                final UserDefinedDataType dataType = toDataType(columnMetaInfo.getSQLTypeName(),
                        columnMetaInfo.getSQLType(), columnMetaInfo.getPrecision(), columnMetaInfo.getScale());
                metaData.addDataColumn(columnName, dataType);
            }
        } catch (final SQLException e) {
            // SQL errors are rethrown unchecked, so the constructor fails instead of returning an
            // object with partial metadata.
            throw new IllegalStateException(
                    "Could not create row-meta-data for Abas-result-set, error-message: " + e.getMessage());
        }
    }

}
