/*
 * Typed view of a function's export parameter list that exposes its STATE table.
 */
package com.calnolio.driver.sap.rfc.functions.result;

import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;

public class GetJobStateResult extends SAPFunctionResult {
    public GetJobStateResult(JCoParameterListDelegate exportParameterList) {
        super(exportParameterList);
    }

    /**
     * Reads the STATE table from the export list; the result may be null, because getTable is
     * declared nullable.
     */
    public JCoTableDelegate getSTATE() throws SAPException {
        return exportParameterList.getTable("STATE");
    }
}
