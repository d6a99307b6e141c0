// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco;

public interface JCoRepository {
    /** Null for a function the system does not know. */
    JCoFunctionTemplate getFunctionTemplate(String name) throws JCoException;
}
