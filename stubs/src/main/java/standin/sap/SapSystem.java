// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import standin.Csv;

/**
 * The system: its tables, read from the folder that the system property sap.standin.data names
 * (else the samples in stubs/), its functions and its jobs. Any client, user and password may log on.
 */
public final class SapSystem {
    /** An ABAP exception that ends a call. */
    public static final class AbapError extends RuntimeException {
        public final String key;

        public AbapError(final String key, final String message) {
            super(message);
            this.key = key;
        }
    }

    private static SapSystem instance;

    private final Map<String, SapTable> tables = new LinkedHashMap<>();
    private final Map<String, FnDef> functions = new LinkedHashMap<>();
    final Jobs jobs = new Jobs();

    private SapSystem() {
        final Path folder = Csv.folder("sap.standin.data", "standin/sap");
        for (final Path file : Csv.list(folder, ".csv"))
            tables.put(Csv.name(file, ".csv").toUpperCase(), new SapTable(Csv.name(file, ".csv"), Csv.read(file)));
        Functions.register(this);
    }

    public static synchronized SapSystem get() {
        if (instance == null)
            instance = new SapSystem();
        return instance;
    }

    /** Checks the logon data; IllegalArgumentException names what is missing. */
    public static void logon(final Properties properties) {
        // Only the presence of keys is checked, and a password, ashost and sysnr are always
        // required, so logons that JCo accepts are refused here, such as one through a message
        // server (jco.client.mshost) or with an SSO ticket in place of a password.
        for (final String key : List.of("client", "user", "passwd", "lang", "ashost", "sysnr"))
            if (properties.getProperty("jco.client." + key) == null)
                throw new IllegalArgumentException("Logon failed: jco.client." + key + " is missing");
        if ("1".equals(properties.getProperty("jco.client.snc_mode"))
                && properties.getProperty("jco.client.snc_partnername", "").isEmpty())
            throw new IllegalArgumentException("Logon failed: SNC needs jco.client.snc_partnername");
        get();
    }

    void register(final FnDef function) {
        functions.put(function.name, function);
    }

    /** The function of that name; null when the system has none. */
    public FnDef getTemplate(final String name) {
        return functions.get(name);
    }

    Collection<FnDef> getFunctions() {
        return functions.values();
    }

    Collection<String> getTableNames() {
        return tables.keySet();
    }

    /** The table of that name; IllegalArgumentException when there is none. */
    SapTable table(final String name) {
        final SapTable table = tables.get(name.trim().toUpperCase());
        if (table == null)
            throw new IllegalArgumentException("Unknown table " + name.trim());
        return table;
    }

    /** Runs the call; AbapError ends it with an exception. */
    public void execute(final Fn call) {
        call.def.body.run(call);
        call.exports.clearInactive();
    }
}
