// Stand-in for the host data platform's time type (stubs/: the host cannot be had here).
package ln.base_data.time.period;

import ln.base_data.DataType;

public final class Time {
    public static final DataType TYPE = new DataType("Time", v -> v instanceof java.util.Date ? new java.sql.Time(((java.util.Date) v).getTime()) : java.sql.Time.valueOf(v.toString().trim()));

    private Time() {
    }
}
