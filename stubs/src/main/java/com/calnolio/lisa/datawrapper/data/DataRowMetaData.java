// Stand-in for the host data platform's data row layout (stubs/: the host cannot be had here).
package com.calnolio.lisa.datawrapper.data;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.other.UserDefinedDataType;

public final class DataRowMetaData {
    private final List<String> names = new ArrayList<>();
    private final List<UserDefinedDataType> types = new ArrayList<>();

    public void addDataColumn(final String name, final UserDefinedDataType type) {
        names.add(name);
        types.add(type);
    }

    public int getColumnCount() {
        return names.size();
    }

    public String getColumnName(final int index) {
        return names.get(index);
    }

    public boolean containsColumnName(final String name) {
        return names.contains(name);
    }

    public int getColumnIndex(final String name) {
        return names.indexOf(name);
    }

    public UserDefinedDataType getDataType(final int index) {
        return types.get(index);
    }
}
