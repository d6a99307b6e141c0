// Stand-in for the host data platform's date type and date value (stubs/: the host cannot be had here).
package ln.base_data.time.point;

import ln.base_data.DataType;

/**
 * A calendar day. Values of the type are java.sql.Date.
 */
public final class Date {
    public static final DataType TYPE = new DataType("Date",
            v -> v instanceof java.util.Date ? new java.sql.Date(((java.util.Date) v).getTime())
                    : java.sql.Date.valueOf(v.toString().trim()));

    private final int year;
    private final int month;
    private final int day;

    public Date(final int year, final int month, final int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
