/*
 * Binds the parameter-list base function to the select function name; the select handler looks up
 * import metadata under this same getName value.
 */
package com.calnolio.driver.sap.rfc.functions;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;

public class SAPRFC_EXECUTE_SELECT extends SAPRFCLNFunction
{


    public SAPRFC_EXECUTE_SELECT(SAPConnectionDelegate sapConnectionDelegate) throws SAPException
    {
        super(sapConnectionDelegate, getName());
    }

    public static String getName()
    {
        return "/CALNOLIO/EXECUTE_SELECT";
    }
}
