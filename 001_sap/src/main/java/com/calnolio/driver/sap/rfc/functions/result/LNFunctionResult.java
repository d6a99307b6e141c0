/*
 * Typed view of a function's export parameter list that exposes its JOB_ID string.
 */
package com.calnolio.driver.sap.rfc.functions.result;

import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;

public class LNFunctionResult extends SAPFunctionResult {


    public LNFunctionResult(JCoParameterListDelegate exportParameterList) {
        super(exportParameterList);
    }

    /**
     * Reads JOB_ID as a string directly from the export list.
     */
    public String getJOB_ID() {
        return exportParameterList.getString("JOB_ID");
    }
}
