// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco;

public interface JCoParameterList extends JCoRecord {
    JCoListMetaData getMetaData();

    JCoField getField(String name);

    JCoStructure getStructure(String name);

    JCoTable getTable(String name);

    void setValue(String name, char value);

    void setValue(String name, int value);

    void setActive(String name, boolean active);
}
