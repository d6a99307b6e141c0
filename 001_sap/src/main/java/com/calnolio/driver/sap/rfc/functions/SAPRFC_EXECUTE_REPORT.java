/*
 * Binds the parameter-list base function to the report function name; callers add request
 * parameters, then call the inherited executeFunction.
 */
package com.calnolio.driver.sap.rfc.functions;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;

public class SAPRFC_EXECUTE_REPORT extends SAPRFCLNFunction
{


    public SAPRFC_EXECUTE_REPORT(SAPConnectionDelegate sapConnectionDelegate) throws SAPException
    {
        super(sapConnectionDelegate, getName());
    }

    public static String getName()
    {
        return "/CALNOLIO/EXECUTE_REPORT";
    }
}
