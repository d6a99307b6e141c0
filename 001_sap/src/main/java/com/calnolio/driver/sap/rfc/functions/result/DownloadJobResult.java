/*
 * Typed view of a function's export parameter list that exposes its DATA table.
 */
package com.calnolio.driver.sap.rfc.functions.result;

import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;

public class DownloadJobResult extends SAPFunctionResult {
    public DownloadJobResult(JCoParameterListDelegate exportParameterList) {
        super(exportParameterList);
    }

    /**
     * Reads the DATA table from the export list; getTable is declared nullable, so callers must
     * handle null.
     */
    public JCoTableDelegate getDATA() throws SAPException {
        return exportParameterList.getTable("DATA");
    }
}
