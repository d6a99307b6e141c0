// Stand-in for the host data platform's int type (stubs/: the host cannot be had here).
package ln.base_data.num;

import ln.base_data.DataType;

public final class Int32 {
    public static final DataType TYPE = new DataType("Int32", v -> DataType.number(v).intValue());

    private Int32() {
    }
}
