// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A table of the system. Header cells FIELD:TYPE:LENGTH[:DECIMALS] with TYPE an ABAP type letter;
 * values are kept as SAP keeps them (dates YYYYMMDD, times HHMMSS, numbers with a trailing '-').
 */
final class SapTable {
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*=\\s*'([^']*)'\\s*");

    final String name;
    final String[][] fields;
    final List<String[]> rows;

    SapTable(final String name, final List<String[]> lines) {
        this.name = name;
        fields = new String[lines.get(0).length][];
        for (int i = 0; i < fields.length; i++) {
            final String[] cell = lines.get(0)[i].split(":");
            fields[i] = new String[] { cell[0], cell[1], cell[2], cell.length > 3 ? cell[3] : "0" };
        }
        rows = lines.subList(1, lines.size());
    }

    /** The index of the field; IllegalArgumentException when there is none. */
    int field(final String fieldName) {
        for (int i = 0; i < fields.length; i++)
            if (fields[i][0].equalsIgnoreCase(fieldName.trim()))
                return i;
        throw new IllegalArgumentException("Unknown field " + fieldName.trim() + " in table " + name);
    }

    boolean has(final String fieldName) {
        return java.util.Arrays.stream(fields).anyMatch(field -> field[0].equalsIgnoreCase(fieldName.trim()));
    }

    /** The indexes of the listed fields; "*" or nothing: all. */
    int[] fields(final String list) {
        final String trimmed = list == null ? "" : list.trim();
        if (trimmed.isEmpty() || trimmed.equals("*")) {
            final int[] all = new int[fields.length];
            for (int i = 0; i < all.length; i++)
                all[i] = i;
            return all;
        }
        return Pattern.compile("[\\s,]+").splitAsStream(trimmed).mapToInt(this::field).toArray();
    }

    String descriptor(final int index) {
        return String.join(":", fields[index]);
    }

    /** The rows matching a condition of FIELD = 'value' parts joined by AND; blank: all rows. */
    List<String[]> where(final String condition) {
        final List<Integer> indexes = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        if (condition != null && !condition.isBlank()) {
            for (final String part : condition.trim().split("(?i)\\s+AND\\s+")) {
                // Only FIELD = 'value' comparisons joined by AND are accepted here; a real SAP
                // WHERE clause also allows operators such as <>, LIKE and OR, which this stub
                // rejects with IllegalArgumentException.
                final Matcher matcher = CONDITION.matcher(part);
                if (!matcher.matches())
                    throw new IllegalArgumentException("Condition not supported: " + part);
                indexes.add(field(matcher.group(1)));
                values.add(matcher.group(2));
            }
        }
        final List<String[]> result = new ArrayList<>();
        rows: for (final String[] row : rows) {
            for (int i = 0; i < indexes.size(); i++)
                if (!row[indexes.get(i)].trim().equals(values.get(i)))
                    continue rows;
            result.add(row);
        }
        return result;
    }

    /** Orders rows by the listed fields; numbers (P, I, F, N) by value. */
    Comparator<String[]> order(final String list) {
        Comparator<String[]> order = (a, b) -> 0;
        if (list == null || list.isBlank())
            return order;
        for (final int index : fields(list)) {
            final boolean numeric = "PIFN".contains(fields[index][1]);
            order = order.thenComparing(row -> row[index].trim(),
                    numeric ? Comparator.comparing(value -> value.isEmpty() ? java.math.BigDecimal.ZERO : Rec.number(value))
                            : Comparator.naturalOrder());
        }
        return order;
    }
}
