// Stand-in for the host data platform's double type (stubs/: the host cannot be had here).
package ln.base_data.num;

import ln.base_data.DataType;

public final class Float64 {
    public static final DataType TYPE = new DataType("Float64", v -> DataType.number(v).doubleValue());

    private Float64() {
    }
}
