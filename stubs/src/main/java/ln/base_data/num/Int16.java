// Stand-in for the host data platform's short type (stubs/: the host cannot be had here).
package ln.base_data.num;

import ln.base_data.DataType;

public final class Int16 {
    public static final DataType TYPE = new DataType("Int16", v -> DataType.number(v).shortValue());

    private Int16() {
    }
}
