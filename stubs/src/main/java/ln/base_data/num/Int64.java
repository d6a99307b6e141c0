// Stand-in for the host data platform's long type (stubs/: the host cannot be had here).
package ln.base_data.num;

import ln.base_data.DataType;

public final class Int64 {
    public static final DataType TYPE = new DataType("Int64", v -> DataType.number(v).longValue());

    private Int64() {
    }
}
