// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A table: rows of field values, and a current row that the record accessors act on.
 */
public final class Tab extends Rec implements JCoTable {
    private final List<Object[]> rows = new ArrayList<>();
    private int current;

    public Tab(final Meta meta) {
        super(meta);
    }

    @Override
    Object[] row() {
        if (current < 0 || current >= rows.size())
            throw new IllegalStateException("Row " + current + " of " + rows.size() + " is not there");
        return rows.get(current);
    }

    @Override
    public int getNumRows() {
        return rows.size();
    }

    @Override
    public void setRow(final int row) {
        current = row;
    }

    /** Appends rows of initial values; the last of them becomes the current row. */
    @Override
    public void appendRows(final int count) {
        for (int i = 0; i < count; i++)
            rows.add(initialRow());
        current = rows.size() - 1;
    }

    public void clear() {
        rows.clear();
        current = 0;
    }
}
