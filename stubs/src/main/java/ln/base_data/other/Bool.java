// Stand-in for the host data platform's boolean type (stubs/: the host cannot be had here).
package ln.base_data.other;

import ln.base_data.DataType;

public final class Bool {
    public static final DataType TYPE = new DataType("Bool", v -> v instanceof String ? Boolean.valueOf(((String) v).trim()) : DataType.number(v).intValue() != 0);

    private Bool() {
    }
}
