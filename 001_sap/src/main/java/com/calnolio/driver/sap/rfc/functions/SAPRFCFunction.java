package com.calnolio.driver.sap.rfc.functions;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;

/**
 * Abstract base class for RFC functions. It holds the connection and the function created from the
 * function template of the given name.
 */
public abstract class SAPRFCFunction
{
    protected final SAPConnectionDelegate connectionDelegate;
    protected final String functionName;


    protected final JCoFunctionDelegate function;


    /**
     * The function object is created once here and reused by every executeFunction call.
     * Subclasses fill its import parameters.
     */
    SAPRFCFunction(SAPConnectionDelegate sapConnectionDelegate, String functionName) throws SAPException
    {
        this.connectionDelegate = sapConnectionDelegate;
        this.functionName = functionName;
        this.function = sapConnectionDelegate.getFunction(sapConnectionDelegate.getFunctionTemplate(functionName));
    }
}
