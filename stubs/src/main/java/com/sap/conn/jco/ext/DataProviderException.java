// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco.ext;

public class DataProviderException extends RuntimeException {
    public DataProviderException(final String message) {
        super(message);
    }
}
