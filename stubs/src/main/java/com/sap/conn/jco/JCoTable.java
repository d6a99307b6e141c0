// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco;

public interface JCoTable extends JCoRecord {
    int getNumRows();

    void setRow(int row);

    void appendRows(int count);
}
