/*
 * Result type for a function whose export list has no named accessor.
 */
package com.calnolio.driver.sap.rfc.functions.result;

import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;

public class KillJobResult extends SAPFunctionResult {
    public KillJobResult(JCoParameterListDelegate exportParameterList) {
        super(exportParameterList);
    }
}
