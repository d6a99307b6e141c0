// Stand-in for the abas EDP client library (stubs/: it cannot be had here); it runs over standin.abas.AbasSystem.
package de.abas.ceks.jedp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.abas.AbasSystem;

/**
 * A query whose records are read with getFirstRecord, getNextRecord and getFields.
 */
public class EDPQuery {
    private final EDPSession session;
    private final List<String[]> records = new ArrayList<>();
    private int cursor;

    EDPQuery(final EDPSession session) {
        this.session = session;
    }

    /** A record (name, remark) per table. */
    public void getTableNames() throws InvalidQueryException {
        records.clear();
        for (final Map.Entry<String, AbasSystem.Table> table : session.getSystem().getTables().entrySet())
            records.add(new String[] { table.getKey(), table.getValue().remark });
    }

    /** A record (name, type, size) per field of the table. */
    public void getFieldNames(final String table) throws InvalidQueryException {
        records.clear();
        records.addAll(table(table).fields);
    }

    public void startQuery(final String table, final String suffix, final String[] fieldNames)
            throws InvalidQueryException {
        startQuery(table, suffix, "", true, fieldNames);
    }

    /** Keeps the alive records. */
    public void startQuery(final String table, final String suffix, final String criteria, final boolean showLinks,
            final String[] fieldNames) throws InvalidQueryException {
        startQuery(table, suffix, criteria, showLinks, 1, fieldNames);
    }

    /**
     * The named fields ("" alone: all fields) of the records that match every criterion
     * {@code field=value} of the ';'-separated criteria. The alive code keeps: 2 (filed) the filed
     * records, 3 (both) and 9 (all) both kinds, any other (1 alive, 0 internal) the alive ones.
     */
    public void startQuery(final String table, final String suffix, final String criteria, final boolean showLinks,
            final int alive, final String[] fieldNames) throws InvalidQueryException {
        final AbasSystem.Table t = table(table);
        final List<Integer> conditions = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        for (final String criterion : criteria.split(";")) {
            if (criterion.isBlank())
                continue;
            final int eq = criterion.indexOf('=');
            if (eq < 0)
                throw new InvalidQueryException("Invalid criterion '" + criterion + "'");
            conditions.add(field(t, criterion.substring(0, eq)));
            values.add(criterion.substring(eq + 1).trim());
        }
        final int[] columns;
        if (fieldNames.length == 1 && fieldNames[0].isEmpty()) {
            columns = new int[t.fields.size()];
            for (int i = 0; i < columns.length; i++)
                columns[i] = i;
        } else {
            columns = new int[fieldNames.length];
            for (int i = 0; i < columns.length; i++)
                columns[i] = field(t, fieldNames[i]);
        }
        records.clear();
        final boolean keepAlive = alive != 2, keepFiled = alive == 2 || alive == 3 || alive == 9;
        rows: for (int r = 0; r < t.records.size(); r++) {
            final String[] record = t.records.get(r);
            if (t.filed.get(r) ? !keepFiled : !keepAlive)
                continue;
            for (int c = 0; c < conditions.size(); c++)
                if (!record[conditions.get(c)].equals(values.get(c)))
                    continue rows;
            final String[] fields = new String[columns.length];
            for (int i = 0; i < columns.length; i++)
                fields[i] = record[columns[i]];
            records.add(fields);
        }
    }

    public boolean getFirstRecord() {
        cursor = 0;
        return !records.isEmpty();
    }

    public boolean getNextRecord() {
        return ++cursor < records.size();
    }

    public String[] getFields() {
        return records.get(cursor);
    }

    private AbasSystem.Table table(final String name) throws InvalidQueryException {
        final AbasSystem.Table table = session.getSystem().getTable(name);
        if (table == null)
            throw new InvalidQueryException("Unknown table '" + name + "'");
        return table;
    }

    private static int field(final AbasSystem.Table table, final String name) throws InvalidQueryException {
        final int index = table.fieldIndex(name);
        if (index < 0)
            throw new InvalidQueryException("Unknown field '" + name + "'");
        return index;
    }
}
