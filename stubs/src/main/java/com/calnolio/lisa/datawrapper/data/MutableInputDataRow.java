// Stand-in for the host data platform's data row (stubs/: the host cannot be had here).
package com.calnolio.lisa.datawrapper.data;

public final class MutableInputDataRow {
    private final DataRowMetaData metaData;
    private final Object[] values;

    public MutableInputDataRow(final DataRowMetaData metaData) {
        this.metaData = metaData;
        this.values = new Object[metaData.getColumnCount()];
    }

    public DataRowMetaData getMetaData() {
        return metaData;
    }

    public void set(final int index, final Object value) {
        values[index] = value;
    }

    public Object get(final int index) {
        return values[index];
    }
}
