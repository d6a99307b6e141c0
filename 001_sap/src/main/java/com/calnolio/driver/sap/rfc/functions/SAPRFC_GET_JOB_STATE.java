/*
 * Queries the state of one job. The constructor creates the function and sets the job id once, and
 * executeFunction runs it on the connection and wraps the export parameters in a
 * GetJobStateResult.
 */
package com.calnolio.driver.sap.rfc.functions;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.functions.result.GetJobStateResult;
import com.calnolio.driver.sap.util.exceptions.SAPException;

public class SAPRFC_GET_JOB_STATE extends SAPRFCFunction
{
    private static final String JOB_ID_PARAM = "JOB_ID";

    public SAPRFC_GET_JOB_STATE(SAPConnectionDelegate sapConnectionDelegate, String jobId) throws SAPException
    {
        super(sapConnectionDelegate, getName());
        // There is no setter for the job id, so querying a different job takes a new instance.
        this.function.getImportParameterList().setValue(jobId, JOB_ID_PARAM);
    }

    public GetJobStateResult executeFunction() throws SAPException
    {
        this.connectionDelegate.executeRFCFunction(this.function);
        return new GetJobStateResult(this.function.getExportParameterList());
    }

    public static String getName()
    {
        return "/CALNOLIO/GET_JOB_STATE";
    }


}
