/*
 * Factory for one JCo binding: it loads the binding's native library, builds client delegates from
 * a connection config and reports a driver name.
 */
package com.calnolio.driver.sap.rfc.jco;

import com.calnolio.driver.sap.util.connection.SAPConnectionConfig;
import com.calnolio.driver.sap.util.exceptions.SAPException;

import org.jetbrains.annotations.NotNull;

public interface JCoCreator {

    @NotNull
    JCoClientDelegate createClient(@NotNull SAPConnectionConfig config) throws SAPException;

    void loadLibrary() throws SAPException;

    @NotNull
    String getDriverName();
}
