// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco;

/**
 * Field values; a table's accessors act on its current row.
 */
public interface JCoRecord {
    Object getValue(int index);

    Object getValue(String name);

    String getString(int index);

    String getString(String name);

    int getInt(String name);

    byte[] getByteArray(int index);

    void setValue(int index, String value);

    void setValue(String name, String value);
}
