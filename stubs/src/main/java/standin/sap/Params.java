// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;

/**
 * The import, export or table parameters of a function call. An inactive export is not filled.
 */
public final class Params extends Rec implements JCoParameterList {
    private final boolean[] active;

    public Params(final Meta meta) {
        super(meta);
        active = new boolean[meta.getFieldCount()];
        java.util.Arrays.fill(active, true);
    }

    @Override
    public com.sap.conn.jco.JCoField getField(final String name) {
        final int type = meta.getType(meta.indexOf(name));
        // The returned field answers only whether it is a structure, whereas a JCo field also
        // gives its name, type and value.
        return () -> type == JCoMetaData.TYPE_STRUCTURE;
    }

    @Override
    public Rec getStructure(final String name) {
        return (Rec) getValue(name);
    }

    @Override
    public Tab getTable(final String name) {
        return (Tab) getValue(name);
    }

    @Override
    public void setValue(final String name, final char value) {
        set(name, String.valueOf(value));
    }

    @Override
    public void setValue(final String name, final int value) {
        set(name, value);
    }

    @Override
    public void setActive(final String name, final boolean isActive) {
        active[meta.indexOf(name)] = isActive;
    }

    /** Puts the initial value back into every inactive field. */
    void clearInactive() {
        for (int i = 0; i < active.length; i++)
            if (!active[i])
                set(i, null);
    }
}
