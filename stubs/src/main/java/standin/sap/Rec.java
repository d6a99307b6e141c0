// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoStructure;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HexFormat;

/**
 * A structure: one value per field, kept in the Java type of the field's SAP type (CHAR, NUM and
 * STRING String, DATE java.sql.Date, TIME java.sql.Time, INT Integer, BCD BigDecimal, FLOAT Double,
 * BYTE and XSTRING byte[], nested structures Rec and tables Tab).
 */
public class Rec implements JCoStructure {
    protected final Meta meta;
    private final Object[] values;

    public Rec(final Meta meta) {
        this.meta = meta;
        this.values = initialRow();
    }

    /** The values a table row or a record starts with. */
    final Object[] initialRow() {
        final Object[] row = new Object[meta.getFieldCount()];
        for (int i = 0; i < row.length; i++)
            row[i] = initial(i);
        return row;
    }

    final Object initial(final int index) {
        switch (meta.getType(index)) {
        case JCoMetaData.TYPE_STRUCTURE:
            return new Rec(meta.getMetaData(index));
        case JCoMetaData.TYPE_TABLE:
            return new Tab(meta.getMetaData(index));
        case JCoMetaData.TYPE_DATE:
        case JCoMetaData.TYPE_TIME:
            return null;
        default:
            return convert(index, "");
        }
    }

    /** The values the accessors act on: the record's own, or a table's current row. */
    Object[] row() {
        return values;
    }

    @Override
    public Meta getMetaData() {
        return meta;
    }

    @Override
    public Object getValue(final int index) {
        return row()[index];
    }

    @Override
    public Object getValue(final String name) {
        return getValue(meta.indexOf(name));
    }

    @Override
    public String getString(final int index) {
        final Object value = getValue(index);
        if (value == null)
            return "";
        if (value instanceof byte[])
            return HexFormat.of().withUpperCase().formatHex((byte[]) value);
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    @Override
    public String getString(final String name) {
        return getString(meta.indexOf(name));
    }

    @Override
    public int getInt(final String name) {
        final Object value = getValue(name);
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(getString(name).trim());
    }

    @Override
    public byte[] getByteArray(final int index) {
        final Object value = getValue(index);
        return value instanceof byte[] ? (byte[]) value : getString(index).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void setValue(final int index, final String value) {
        set(index, value);
    }

    @Override
    public void setValue(final String name, final String value) {
        set(meta.indexOf(name), value);
    }

    public void set(final String name, final Object value) {
        set(meta.indexOf(name), value);
    }

    /** Converts the value to the field's type; IllegalArgumentException when it does not fit. */
    public void set(final int index, final Object value) {
        row()[index] = value == null ? initial(index) : convert(index, value);
    }

    private Object convert(final int index, final Object value) {
        final String text = value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8)
                : value.toString().trim();
        try {
            switch (meta.getType(index)) {
            case JCoMetaData.TYPE_CHAR:
                return text.length() > meta.getLength(index) ? text.substring(0, meta.getLength(index)) : text;
            case JCoMetaData.TYPE_NUM:
                final String digits = text.isEmpty() ? "0" : String.valueOf(Long.parseLong(text));
                return "0".repeat(Math.max(0, meta.getLength(index) - digits.length())) + digits;
            case JCoMetaData.TYPE_DATE:
                if (value instanceof java.util.Date)
                    return new Date(((java.util.Date) value).getTime());
                return text.isEmpty() || text.equals("00000000") ? null : Date.valueOf(LocalDate.parse(text,
                        text.contains("-") ? DateTimeFormatter.ISO_LOCAL_DATE : DateTimeFormatter.BASIC_ISO_DATE));
            case JCoMetaData.TYPE_TIME:
                if (value instanceof java.util.Date)
                    return new Time(((java.util.Date) value).getTime());
                return text.isEmpty() ? null
                        : Time.valueOf(LocalTime.parse(text.contains(":") ? text
                                : text.substring(0, 2) + ":" + text.substring(2, 4) + ":" + text.substring(4, 6)));
            case JCoMetaData.TYPE_INT:
            case JCoMetaData.TYPE_INT1:
            case JCoMetaData.TYPE_INT2:
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text.isEmpty() ? "0" : text);
            case JCoMetaData.TYPE_BCD:
                return text.isEmpty() ? BigDecimal.ZERO : number(text);
            case JCoMetaData.TYPE_FLOAT:
                return text.isEmpty() ? 0.0 : number(text).doubleValue();
            case JCoMetaData.TYPE_BYTE:
            case JCoMetaData.TYPE_XSTRING:
                return value instanceof byte[] ? value : text.getBytes(StandardCharsets.UTF_8);
            default:
                return value instanceof String ? value : text;
            }
        } catch (final NumberFormatException | DateTimeParseException | StringIndexOutOfBoundsException e) {
            // Conversion failures come out as IllegalArgumentException, where JCo throws its own
            // ConversionException.
            throw new IllegalArgumentException("Cannot convert '" + text + "' into field " + meta.getName(index) + " of type "
                    + meta.getType(index), e);
        }
    }

    /** A number as SAP writes it: '.' or ',' before the decimals, a trailing '-' when negative. */
    static BigDecimal number(final String text) {
        final String plain = text.replace(',', '.');
        return plain.endsWith("-") ? new BigDecimal(plain.substring(0, plain.length() - 1)).negate()
                : new BigDecimal(plain);
    }
}
