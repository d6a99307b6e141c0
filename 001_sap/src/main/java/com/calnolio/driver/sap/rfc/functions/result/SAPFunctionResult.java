/*
 * Base for typed results: it holds a function's export parameter list, and subclasses read named
 * fields from that list.
 */
package com.calnolio.driver.sap.rfc.functions.result;

import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;

/**
 * The result of a <code>SAPFunction</code> execution.
 */
public class SAPFunctionResult {

    /**
     * Set once by the constructor, which does no null check.
     */
    protected final JCoParameterListDelegate exportParameterList;

    public SAPFunctionResult(JCoParameterListDelegate exportParameterList) {
        this.exportParameterList = exportParameterList;
    }
}
