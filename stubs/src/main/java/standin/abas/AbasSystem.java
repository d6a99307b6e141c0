// In-process stand-in for an abas ERP system (stubs/: the abas system cannot be had here).
package standin.abas;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Csv;

/**
 * The tables of one mandant, read from the folder {@code <data>/<mandant>}: one {@code <TABLE>.csv}
 * per table, an optional first line {@code #remark}, a header {@code name:type:size} per field,
 * then the records. A record whose first cell begins with {@code ~} is filed (the {@code ~} is not
 * part of the value); every other record is alive.
 */
public final class AbasSystem {
    private final Map<String, Table> tables = new LinkedHashMap<>();

    /** A table: its remark, field definitions (name, type, size), records and which of them are filed. */
    public static final class Table {
        public final String remark;
        public final List<String[]> fields = new ArrayList<>();
        public final List<String[]> records;
        public final List<Boolean> filed = new ArrayList<>();

        Table(final String remark, final String[] header, final List<String[]> records) {
            this.remark = remark;
            for (final String cell : header)
                fields.add(cell.split(":", -1));
            for (final String[] record : records) {
                final boolean isFiled = record[0].startsWith("~");
                filed.add(isFiled);
                if (isFiled)
                    record[0] = record[0].substring(1);
            }
            this.records = records;
        }

        /** The index of the field, ignoring case; -1 when there is none. */
        public int fieldIndex(final String name) {
            for (int i = 0; i < fields.size(); i++)
                if (fields.get(i)[0].equalsIgnoreCase(name.trim()))
                    return i;
            return -1;
        }
    }

    private AbasSystem(final Path folder) {
        for (final Path file : Csv.list(folder, ".csv")) {
            final List<String[]> lines = Csv.read(file);
            String remark = "";
            if (!lines.isEmpty() && lines.get(0)[0].startsWith("#"))
                remark = String.join(";", Arrays.asList(lines.remove(0))).substring(1);
            tables.put(Csv.name(file, ".csv"), new Table(remark, lines.get(0), lines.subList(1, lines.size())));
        }
    }

    /** The mandant's system, or null when the data has no folder for it. */
    public static AbasSystem open(final String mandant) {
        final Path folder = Csv.folder("abas.standin.data", "standin/abas").resolve(mandant);
        return Files.isDirectory(folder) ? new AbasSystem(folder) : null;
    }

    public Map<String, Table> getTables() {
        return tables;
    }

    /** The table of that name, ignoring case; null when there is none. */
    public Table getTable(final String name) {
        for (final Map.Entry<String, Table> entry : tables.entrySet())
            if (entry.getKey().equalsIgnoreCase(name.trim()))
                return entry.getValue();
        return null;
    }
}
