// In-process stand-in for an SAP system (stubs/: it cannot be had here); JCo 2 and JCo 3 stand-ins run over it.
package standin.sap;

import com.sap.conn.jco.JCoClassMetaData;
import com.sap.conn.jco.JCoListMetaData;
import com.sap.conn.jco.JCoRecordMetaData;
import com.sap.mw.jco.IMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Field descriptions of a parameter list, structure or table, for JCo 2 and JCo 3 alike.
 */
public final class Meta implements IMetaData, JCoListMetaData, JCoRecordMetaData {
    private record Field(String name, int type, int length, int decimals, boolean optional, Meta nested,
            String description) {
    }

    private final List<Field> fields = new ArrayList<>();

    public Meta add(final String name, final int type, final int length) {
        return add(name, type, length, 0, false, null);
    }

    public Meta optional(final String name, final int type, final int length) {
        return add(name, type, length, 0, true, null);
    }

    public Meta add(final String name, final int type, final int length, final int decimals, final boolean optional,
            final Meta nested) {
        // The description is made from the field name, lower-cased with underscores as spaces,
        // whereas JCo reports the field text held in the system's repository.
        fields.add(new Field(name, type, length, decimals, optional, nested, name.toLowerCase().replace('_', ' ')));
        return this;
    }

    /** The index of the field; IllegalArgumentException when there is none. */
    public int indexOf(final String name) {
        for (int i = 0; i < fields.size(); i++)
            if (fields.get(i).name.equals(name))
                return i;
        // Unlike JCo, whose indexOf gives -1 for a name that is not there, this stub throws, so
        // every by-name accessor built on it fails the same way.
        throw new IllegalArgumentException("Field " + name + " not found");
    }

    @Override
    public boolean hasField(final String name) {
        return fields.stream().anyMatch(f -> f.name.equals(name));
    }

    @Override
    public int getFieldCount() {
        return fields.size();
    }

    @Override
    public String getName(final int index) {
        return fields.get(index).name;
    }

    @Override
    public int getType(final int index) {
        return fields.get(index).type;
    }

    @Override
    public int getLength(final int index) {
        return fields.get(index).length;
    }

    @Override
    public int getDecimals(final int index) {
        return fields.get(index).decimals;
    }

    @Override
    public String getDescription(final int index) {
        return fields.get(index).description;
    }

    @Override
    public boolean isOptional(final int index) {
        return fields.get(index).optional;
    }

    @Override
    public Meta getMetaData(final int index) {
        return fields.get(index).nested;
    }

    @Override
    public JCoRecordMetaData getRecordMetaData(final int index) {
        return getMetaData(index);
    }

    @Override
    public JCoClassMetaData getClassMetaData(final int index) {
        return null;
    }
}
