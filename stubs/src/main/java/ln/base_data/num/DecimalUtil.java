// Stand-in for the host data platform's decimal types (stubs/: the host cannot be had here).
package ln.base_data.num;

import java.math.BigDecimal;
import java.math.RoundingMode;

import ln.base_data.DataType;

public final class DecimalUtil {
    private DecimalUtil() {
    }

    /** The decimal type with the given scale; values are BigDecimal of that scale. */
    public static DataType getDecimalType(final int scale) {
        return new DataType("Decimal" + scale, v -> (v instanceof Double || v instanceof Float
                ? BigDecimal.valueOf(((Number) v).doubleValue())
                : new BigDecimal(DataType.number(v).toString())).setScale(scale, RoundingMode.HALF_UP));
    }
}
