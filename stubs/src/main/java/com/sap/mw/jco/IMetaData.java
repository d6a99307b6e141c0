// Stand-in for SAP Java Connector 2.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.mw.jco;

public interface IMetaData {
    int getFieldCount();

    IMetaData getMetaData(int index);

    String getName(int index);

    int getType(int index);

    int getLength(int index);

    int getDecimals(int index);

    String getDescription(int index);

    boolean isOptional(int index);
}
