// Stand-in for the host data platform's data types (stubs/: the host cannot be had here).
package ln.base_data;

import java.math.BigDecimal;
import java.util.function.Function;

/**
 * A data type of the host: a name and the conversion of any value into its Java representation.
 */
public final class DataType {
    private final String name;
    private final Function<Object, Object> converter;

    public DataType(final String name, final Function<Object, Object> converter) {
        this.name = name;
        this.converter = converter;
    }

    public Object convert(final Object value) {
        return value == null ? null : converter.apply(value);
    }

    /** A number, or the number that a value's text reads as. */
    public static Number number(final Object value) {
        if (value instanceof Number)
            return (Number) value;
        if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        return new BigDecimal(value.toString().trim());
    }

    @Override
    public String toString() {
        return name;
    }
}
