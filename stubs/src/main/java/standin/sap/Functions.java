// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import static com.sap.conn.jco.JCoMetaData.TYPE_BCD;
import static com.sap.conn.jco.JCoMetaData.TYPE_CHAR;
import static com.sap.conn.jco.JCoMetaData.TYPE_DATE;
import static com.sap.conn.jco.JCoMetaData.TYPE_INT;
import static com.sap.conn.jco.JCoMetaData.TYPE_NUM;
import static com.sap.conn.jco.JCoMetaData.TYPE_STRING;
import static com.sap.conn.jco.JCoMetaData.TYPE_STRUCTURE;
import static com.sap.conn.jco.JCoMetaData.TYPE_TABLE;
import static com.sap.conn.jco.JCoMetaData.TYPE_XSTRING;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

/**
 * The functions of the system, each run in Java on its tables.
 */
final class Functions {
    private static final String JOBS = "/CALNOLIO/JOBS";

    private Functions() {
    }

    static void register(final SapSystem system) {
        system.register(new FnDef("RFC_FUNCTION_SEARCH", "SIFP", "Search for function modules",
                new Meta().add("FUNCNAME", TYPE_CHAR, 30).optional("GROUPNAME", TYPE_CHAR, 26), new Meta(),
                new Meta().add("FUNCTIONS", TYPE_TABLE, 0, 0, false, new Meta().add("FUNCNAME", TYPE_CHAR, 30)
                        .add("GROUPNAME", TYPE_CHAR, 26).add("APPL", TYPE_CHAR, 1).add("HOST", TYPE_CHAR, 8)
                        .add("STEXT", TYPE_CHAR, 74)),
                call -> search(system, call)));
        system.register(new FnDef("STFC_CONNECTION", "SYST", "Test of the RFC connection",
                new Meta().add("REQUTEXT", TYPE_CHAR, 255),
                new Meta().add("ECHOTEXT", TYPE_CHAR, 255).add("RESPTEXT", TYPE_CHAR, 255), new Meta(), call -> {
                    call.exports.set("ECHOTEXT", call.imports.getString("REQUTEXT"));
                    // RESPTEXT is a fixed text with the local time, whereas SAP's STFC_CONNECTION
                    // answers with the responding system's ID, release, date and time.
                    call.exports.set("RESPTEXT", "Stand-in SAP system, " + LocalDateTime.now().withNano(0));
                }));
        // Unlike SAP's RFC_READ_TABLE, this definition has no ROWSKIPS or NO_DATA import, so rows
        // cannot be skipped and field descriptions cannot be asked for without data.
        system.register(new FnDef("RFC_READ_TABLE", "SDTX", "Read the rows of a table",
                new Meta().add("QUERY_TABLE", TYPE_CHAR, 30).optional("DELIMITER", TYPE_CHAR, 1)
                        .optional("ROWCOUNT", TYPE_INT, 10),
                new Meta(),
                new Meta().add("OPTIONS", TYPE_TABLE, 0, 0, true, new Meta().add("TEXT", TYPE_CHAR, 72))
                        .add("FIELDS", TYPE_TABLE, 0, 0, true, new Meta().add("FIELDNAME", TYPE_CHAR, 30)
                                .optional("OFFSET", TYPE_NUM, 6).optional("LENGTH", TYPE_NUM, 6)
                                .optional("TYPE", TYPE_CHAR, 1).optional("FIELDTEXT", TYPE_CHAR, 60))
                        .add("DATA", TYPE_TABLE, 0, 0, true, new Meta().add("WA", TYPE_CHAR, 512)),
                call -> readTable(system, call)));
        system.register(new FnDef("RFC_TABLE_LIST", "SDTX", "Names of the tables", new Meta(),
                new Meta().add("COUNT", TYPE_INT, 10),
                new Meta().add("TABLES", TYPE_TABLE, 0, 0, false, new Meta().add("", TYPE_CHAR, 30)), call -> {
                    final Tab tables = call.tables.getTable("TABLES");
                    for (final String table : system.getTableNames()) {
                        tables.appendRows(1);
                        tables.set(0, table);
                    }
                    call.exports.set("COUNT", tables.getNumRows());
                }));
        final Meta generalData = new Meta().add("MATL_TYPE", TYPE_CHAR, 4).add("MATL_GROUP", TYPE_CHAR, 9)
                .add("NET_WEIGHT", TYPE_BCD, 13, 3, false, null).add("UNIT_OF_WT", TYPE_CHAR, 3)
                .add("CREATED_ON", TYPE_DATE, 8);
        system.register(new FnDef("BAPI_MATERIAL_GET_DETAIL", "MG03", "Read the details of a material (MARA)",
                new Meta().add("MATERIAL", TYPE_CHAR, 18).optional("KEY_DATE", TYPE_DATE, 8),
                new Meta().add("MATERIAL_GENERAL_DATA", TYPE_STRUCTURE, 0, 0, false, generalData)
                        .add("RETURN", TYPE_STRUCTURE, 0, 0, false,
                                new Meta().add("TYPE", TYPE_CHAR, 1).add("MESSAGE", TYPE_CHAR, 220)),
                new Meta(), call -> materialDetail(system, call)));
        system.register(new FnDef("/CALNOLIO/EXECUTE_SELECT", JOBS, "Start a job that runs a select",
                new Meta().add("FIELDS", TYPE_STRING, 0).add("SOURCE", TYPE_STRING, 0).optional("WHERE", TYPE_STRING, 0)
                        .optional("GROUP_BY", TYPE_STRING, 0).optional("HAVING", TYPE_STRING, 0)
                        .optional("ORDER_BY", TYPE_STRING, 0).optional("CASC_FIELDS", TYPE_STRING, 0)
                        .optional("CASC_SOURCE", TYPE_STRING, 0).optional("CASC_WHERE", TYPE_STRING, 0)
                        .optional("BATCH_SIZE", TYPE_NUM, 10).optional("TARGETSERVER", TYPE_STRING, 0)
                        .optional("MAX_ROW_COUNT", TYPE_NUM, 10),
                new Meta().add("JOB_ID", TYPE_CHAR, 20), new Meta(), call -> select(system, call)));
        system.register(new FnDef("/CALNOLIO/EXECUTE_REPORT", JOBS, "Start a job that runs a report",
                new Meta().add("NAME", TYPE_STRING, 0)
                        .add("OPTION", TYPE_TABLE, 0, 0, true,
                                new Meta().add("KEY", TYPE_STRING, 0).add("VALUE", TYPE_STRING, 0))
                        .optional("BATCH_SIZE", TYPE_NUM, 10).optional("TARGETSERVER", TYPE_STRING, 0),
                new Meta().add("JOB_ID", TYPE_CHAR, 20), new Meta(), call -> report(system, call)));
        system.register(new FnDef("/CALNOLIO/GET_JOB_STATE", JOBS, "State of a job",
                new Meta().add("JOB_ID", TYPE_CHAR, 20),
                new Meta().add("STATE", TYPE_TABLE, 0, 0, false, new Meta().add("STATUS", TYPE_CHAR, 1)
                        .add("ROWS", TYPE_INT, 10).add("MESSAGE", TYPE_STRING, 0)),
                new Meta(), call -> jobState(system, call)));
        system.register(new FnDef("/CALNOLIO/DOWNLOAD_JOB_RESULT", JOBS, "Rows of a job's output",
                new Meta().add("JOB_ID", TYPE_CHAR, 20).add("START_ROW", TYPE_INT, 10).add("END_ROW", TYPE_INT, 10)
                        .optional("GZIP", TYPE_CHAR, 1),
                new Meta().add("DATA", TYPE_TABLE, 0, 0, false, new Meta().add("LINE", TYPE_XSTRING, 0)), new Meta(),
                call -> download(system, call)));
        system.register(new FnDef("/CALNOLIO/KILL_JOB", JOBS, "Kill a job and drop its output",
                new Meta().add("JOB_ID", TYPE_CHAR, 20).optional("BATCH_SIZE", TYPE_NUM, 10), new Meta(), new Meta(),
                call -> system.jobs.kill(call.imports.getString("JOB_ID"))));
    }

    /** FUNCNAME and GROUPNAME are patterns in which '*' matches any run. */
    private static void search(final SapSystem system, final Fn call) {
        final Pattern name = pattern(call.imports.getString("FUNCNAME"));
        final Pattern group = pattern(call.imports.getString("GROUPNAME"));
        final Tab functions = call.tables.getTable("FUNCTIONS");
        for (final FnDef function : system.getFunctions()) {
            if (name.matcher(function.name).matches() && group.matcher(function.group).matches()) {
                functions.appendRows(1);
                functions.set("FUNCNAME", function.name);
                functions.set("GROUPNAME", function.group);
                functions.set("STEXT", function.shortText);
            }
        }
        if (functions.getNumRows() == 0)
            throw new SapSystem.AbapError("NO_FUNCTION_FOUND", "No function found");
    }

    private static Pattern pattern(final String wildcards) {
        return Pattern.compile(Arrays.stream((wildcards.isBlank() ? "*" : wildcards.trim()).split("\\*", -1))
                .map(Pattern::quote).collect(Collectors.joining(".*")), Pattern.CASE_INSENSITIVE);
    }

    private static void readTable(final SapSystem system, final Fn call) {
        final SapTable table;
        try {
            table = system.table(call.imports.getString("QUERY_TABLE"));
        } catch (final IllegalArgumentException e) {
            throw new SapSystem.AbapError("TABLE_NOT_AVAILABLE", e.getMessage());
        }
        final Tab fields = call.tables.getTable("FIELDS");
        final String names = joined(fields, "FIELDNAME");
        final String where = joined(call.tables.getTable("OPTIONS"), "TEXT");
        final String delimiter = call.imports.getString("DELIMITER");
        final int rowCount = call.imports.getInt("ROWCOUNT");
        try {
            final int[] columns = table.fields(names);
            final List<String[]> rows = table.where(where);
            fields.clear();
            int offset = 0;
            for (final int column : columns) {
                fields.appendRows(1);
                fields.set("FIELDNAME", table.fields[column][0]);
                fields.set("OFFSET", offset);
                fields.set("LENGTH", table.fields[column][2]);
                // FIELDTEXT is left empty here, while SAP's RFC_READ_TABLE fills it with each
                // field's dictionary text.
                fields.set("TYPE", table.fields[column][1]);
                offset += Integer.parseInt(table.fields[column][2]) + delimiter.length();
            }
            final Tab data = call.tables.getTable("DATA");
            for (int r = 0; r < rows.size() && (rowCount == 0 || r < rowCount); r++) {
                final List<String> values = new ArrayList<>();
                for (final int column : columns)
                    values.add(delimiter.isEmpty() ? pad(rows.get(r)[column], table.fields[column][2]) : rows.get(r)[column]);
                data.appendRows(1);
                data.set("WA", String.join(delimiter, values));
            }
        } catch (final IllegalArgumentException e) {
            throw new SapSystem.AbapError(e.getMessage().startsWith("Unknown") ? "FIELD_NOT_VALID" : "OPTION_NOT_VALID",
                    e.getMessage());
        }
    }

    /** The field of every row, each followed by a blank. */
    private static String joined(final Tab tab, final String field) {
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < tab.getNumRows(); i++) {
            tab.setRow(i);
            text.append(tab.getString(field)).append(' ');
        }
        return text.toString();
    }

    private static String pad(final String value, final String length) {
        return String.format("%-" + length + "s", value);
    }

    /** RETURN says E with a message when MARA has no such material, or none created by KEY_DATE. */
    private static void materialDetail(final SapSystem system, final Fn call) {
        final String material = call.imports.getString("MATERIAL");
        final Rec result = call.exports.getStructure("RETURN");
        final SapTable mara = system.table("MARA");
        final List<String[]> rows = mara.where("MATNR = '" + material.replace("'", "") + "'");
        final Object keyDate = call.imports.getValue("KEY_DATE");
        if (rows.isEmpty() || keyDate != null
                && rows.get(0)[mara.field("ERSDA")].compareTo(keyDate.toString().replace("-", "")) > 0) {
            result.set("TYPE", "E");
            result.set("MESSAGE", "Material " + material + " does not exist" + (keyDate == null ? "" : " on " + keyDate));
            return;
        }
        final Rec data = call.exports.getStructure("MATERIAL_GENERAL_DATA");
        final String[] row = rows.get(0);
        data.set("MATL_TYPE", row[mara.field("MTART")]);
        data.set("MATL_GROUP", row[mara.field("MATKL")]);
        data.set("NET_WEIGHT", row[mara.field("NTGEW")]);
        data.set("UNIT_OF_WT", row[mara.field("GEWEI")]);
        data.set("CREATED_ON", row[mara.field("ERSDA")]);
        result.set("TYPE", "S");
        result.set("MESSAGE", "Material " + material + " read");
    }

    /** Rows of the selected fields; a '|' inside a value is sent as '/'. */
    private static void select(final SapSystem system, final Fn call) {
        // the job runs after the call returns, so it reads a copy of the imports
        final Map<String, String> in = new HashMap<>();
        for (int i = 0; i < call.imports.getMetaData().getFieldCount(); i++)
            in.put(call.imports.getMetaData().getName(i), call.imports.getString(i));
        call.exports.set("JOB_ID", system.jobs.start(job -> {
            for (final String part : new String[] { "GROUP_BY", "HAVING", "CASC_FIELDS", "CASC_SOURCE", "CASC_WHERE" })
                if (!in.get(part).isBlank())
                    throw new IllegalArgumentException(part + " is not supported");
            final SapTable table = system.table(in.get("SOURCE"));
            final int[] columns = table.fields(in.get("FIELDS"));
            final List<String[]> rows = table.where(in.get("WHERE"));
            rows.sort(table.order(in.get("ORDER_BY")));
            final long max = Long.parseLong(in.get("MAX_ROW_COUNT"));
            final List<String> head = new ArrayList<>();
            for (final int column : columns)
                head.add(table.descriptor(column));
            job.head(String.join("|", head));
            for (int r = 0; r < rows.size() && (max == 0 || r < max); r++) {
                final List<String> cells = new ArrayList<>();
                for (final int column : columns)
                    cells.add(rows.get(r)[column].trim().replace('|', '/'));
                job.row(String.join("|", cells));
            }
            job.end();
        }));
    }

    /**
     * A report named after a table lists it, a line per row. An option whose key is a field keeps
     * the rows with that value; WAIT = n waits n milliseconds before the rows.
     */
    private static void report(final SapSystem system, final Fn call) {
        final String name = call.imports.getString("NAME").trim();
        final Tab options = call.imports.getTable("OPTION");
        final List<String[]> pairs = new ArrayList<>();
        for (int i = 0; i < options.getNumRows(); i++) {
            options.setRow(i);
            pairs.add(new String[] { options.getString("KEY").trim(), options.getString("VALUE").trim() });
        }
        call.exports.set("JOB_ID", system.jobs.start(job -> {
            final SapTable table;
            try {
                table = system.table(name);
            } catch (final IllegalArgumentException e) {
                throw new IllegalArgumentException("Report " + name + " does not exist");
            }
            final StringBuilder where = new StringBuilder();
            long wait = 0;
            for (final String[] pair : pairs) {
                if (pair[0].equalsIgnoreCase("WAIT"))
                    wait = Long.parseLong(pair[1]);
                else if (table.has(pair[0]))
                    where.append(where.length() > 0 ? " AND " : "").append(pair[0]).append(" = '").append(pair[1])
                            .append('\'');
            }
            final List<String[]> rows = table.where(where.toString());
            int width = 0;
            for (final String[] field : table.fields)
                width += Integer.parseInt(field[2]) + 1;
            job.head("LINE:C:" + Math.max(width - 1, 0) + ":0");
            try {
                Thread.sleep(wait);
            } catch (final InterruptedException e) {
                return;
            }
            for (final String[] row : rows) {
                final StringBuilder line = new StringBuilder();
                for (int i = 0; i < row.length; i++)
                    line.append(i > 0 ? " " : "").append(pad(row[i].trim(), table.fields[i][2]));
                job.row(line.toString().stripTrailing());
            }
            job.end();
        }));
    }

    private static void jobState(final SapSystem system, final Fn call) {
        final Jobs.Job job = system.jobs.get(call.imports.getString("JOB_ID"));
        final Tab state = call.exports.getTable("STATE");
        state.clear();
        state.appendRows(1);
        synchronized (job) {
            state.set("STATUS", String.valueOf(job.status));
            state.set("ROWS", job.rows.size());
            state.set("MESSAGE", job.message);
        }
    }

    /** Rows START_ROW to END_ROW (1-based, inclusive), each gzip-compressed on its own for GZIP X. */
    private static void download(final SapSystem system, final Fn call) {
        final Jobs.Job job = system.jobs.get(call.imports.getString("JOB_ID"));
        final boolean gzip = call.imports.getString("GZIP").equals("X");
        final Tab data = call.exports.getTable("DATA");
        data.clear();
        synchronized (job) {
            final int end = Math.min(call.imports.getInt("END_ROW"), job.rows.size());
            for (int row = Math.max(call.imports.getInt("START_ROW"), 1); row <= end; row++) {
                final byte[] bytes = job.rows.get(row - 1).getBytes(StandardCharsets.UTF_8);
                data.appendRows(1);
                data.set("LINE", gzip ? gzip(bytes) : bytes);
            }
        }
    }

    private static byte[] gzip(final byte[] bytes) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(bytes);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
