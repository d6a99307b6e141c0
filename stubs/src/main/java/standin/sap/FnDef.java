// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import com.sap.conn.jco.JCoFunctionTemplate;

/**
 * A function of the system: name, group, short text, parameter descriptions and what it does.
 */
public final class FnDef implements JCoFunctionTemplate {
    /** What a function does with a call's parameters; AbapError ends it with an exception. */
    public interface Body {
        void run(Fn call);
    }

    final String name;
    final String group;
    final String shortText;
    final Meta imports;
    final Meta exports;
    final Meta tables;
    final Body body;

    public FnDef(final String name, final String group, final String shortText, final Meta imports, final Meta exports,
            final Meta tables, final Body body) {
        this.name = name;
        this.group = group;
        this.shortText = shortText;
        this.imports = imports;
        this.exports = exports;
        this.tables = tables;
        this.body = body;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Fn getFunction() {
        return new Fn(this);
    }

    @Override
    public Meta getImportParameterList() {
        return orNull(imports);
    }

    @Override
    public Meta getExportParameterList() {
        return orNull(exports);
    }

    @Override
    public Meta getTableParameterList() {
        return orNull(tables);
    }

    /** A function without parameters of a kind has no list for them. */
    private static Meta orNull(final Meta meta) {
        return meta.getFieldCount() == 0 ? null : meta;
    }
}
