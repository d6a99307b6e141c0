// Stand-in for the host data platform's text type (stubs/: the host cannot be had here).
package ln.base_data.text;

import ln.base_data.DataType;

public final class VarChar {
    public static final DataType TYPE = new DataType("VarChar", Object::toString);

    private VarChar() {
    }
}
