// Stand-in for the host data platform's float type (stubs/: the host cannot be had here).
package ln.base_data.num;

import ln.base_data.DataType;

public final class Float32 {
    public static final DataType TYPE = new DataType("Float32", v -> DataType.number(v).floatValue());

    private Float32() {
    }
}
