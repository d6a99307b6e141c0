// Stand-in for the host data platform's value conversion (stubs/: the host cannot be had here).
package com.calnolio.lisa.datawrapper;

import ln.base_data.other.UserDefinedDataType;

public final class DataUtil {
    private DataUtil() {
    }

    /** Converts a value into the Java representation of the given type; null stays null. */
    public static Object convertValue(final UserDefinedDataType type, final Object value) {
        return type.getDataType().convert(value);
    }
}
