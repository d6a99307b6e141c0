// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco;

public class JCoException extends Exception {
    public JCoException(final String key, final String message) {
        super(key + ": " + message);
    }
}
