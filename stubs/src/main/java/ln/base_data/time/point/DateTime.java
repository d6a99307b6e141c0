// Stand-in for the host data platform's timestamp type (stubs/: the host cannot be had here).
package ln.base_data.time.point;

import ln.base_data.DataType;

public final class DateTime {
    public static final DataType TYPE = new DataType("DateTime", v -> v instanceof java.util.Date ? new java.sql.Timestamp(((java.util.Date) v).getTime()) : java.sql.Timestamp.valueOf(v.toString().trim()));

    private DateTime() {
    }
}
