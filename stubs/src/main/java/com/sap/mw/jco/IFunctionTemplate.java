// Stand-in for SAP Java Connector 2.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.mw.jco;

public interface IFunctionTemplate {
    String getName();

    JCO.Function getFunction();

    IMetaData getImportParameterList();

    IMetaData getExportParameterList();

    IMetaData getTableParameterList();
}
