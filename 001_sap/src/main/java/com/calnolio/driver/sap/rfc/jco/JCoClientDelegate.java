/*
 * Connection to an SAP system: it connects, runs functions, resets and disconnects, and gives
 * access to the repository that supplies function templates.
 */
package com.calnolio.driver.sap.rfc.jco;

import com.calnolio.driver.sap.util.exceptions.SAPException;

public interface JCoClientDelegate {

    void connect();

    void execute(JCoFunctionDelegate functionDelegate) throws SAPException;

    void reset();

    void disconnect();

    JCoRepositoryDelegate getRepositoryDelegate() throws SAPException;
}
