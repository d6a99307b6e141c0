// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;

/**
 * One call of a function: its parameter values, set before and read after execution.
 */
public final class Fn implements JCoFunction {
    final FnDef def;
    public final Params imports;
    public final Params exports;
    public final Params tables;

    Fn(final FnDef def) {
        this.def = def;
        imports = new Params(def.imports);
        exports = new Params(def.exports);
        tables = new Params(def.tables);
    }

    @Override
    public String getName() {
        return def.name;
    }

    @Override
    public Params getImportParameterList() {
        return orNull(imports);
    }

    @Override
    public Params getExportParameterList() {
        return orNull(exports);
    }

    @Override
    public Params getTableParameterList() {
        return orNull(tables);
    }

    @Override
    public void execute(final JCoDestination destination) throws JCoException {
        // The destination is ignored: every call runs on SapSystem.get(), whereas JCo executes the
        // function on the system behind the given destination.
        try {
            SapSystem.get().execute(this);
        } catch (final SapSystem.AbapError e) {
            throw new JCoException(e.key, e.getMessage());
        }
    }

    /** A function without parameters of a kind has no list for them. */
    private static Params orNull(final Params params) {
        return params.getMetaData().getFieldCount() == 0 ? null : params;
    }
}
