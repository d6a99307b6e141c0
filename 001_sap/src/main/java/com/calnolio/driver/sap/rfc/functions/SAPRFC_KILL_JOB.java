/*
 * Cancels a job. The constructor sets the job id and, unless the id is "*", a batch size.
 * executeFunction runs the call on the connection and wraps the export parameters in a
 * KillJobResult.
 */
package com.calnolio.driver.sap.rfc.functions;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.functions.result.KillJobResult;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;

public class SAPRFC_KILL_JOB extends SAPRFCFunction
{
    private static final String JOB_ID_PARAM = "JOB_ID";
    private static final String BATCH_SIZE_PARAM = "BATCH_SIZE";

    public SAPRFC_KILL_JOB(SAPConnectionDelegate sapConnectionDelegate, String jobId, String batchSize) throws SAPException
    {
        super(sapConnectionDelegate, getName());
        this.function.getImportParameterList().setValue(jobId, JOB_ID_PARAM);
        // the BATCH_SIZE parameter may not exist in the function; JCo errors are ignored
        if (!jobId.equals("*"))
        {
            // jobId must not be null here, since equals is called on it. When it is "*", no batch
            // size is sent at all.
            this.function.callFunctionIgnoreJCoException((JCoFunctionDelegate jCoFunctionDelegate) ->
            {
                // The value is read before it is written; a null batchSize is sent as the string
                // "10000", and any other value is passed through as given, unparsed.
                jCoFunctionDelegate.getImportParameterList().getValue(BATCH_SIZE_PARAM);
                jCoFunctionDelegate.getImportParameterList().setValue(batchSize == null ? "10000" : batchSize, BATCH_SIZE_PARAM);
            });
        }
    }

    /**
     * Each call runs the function as it was set up in the constructor; nothing here changes the
     * job id or batch size.
     */
    public KillJobResult executeFunction() throws SAPException
    {
        this.connectionDelegate.executeRFCFunction(this.function);
        return new KillJobResult(this.function.getExportParameterList());
    }

    public static String getName()
    {
        return "/CALNOLIO/KILL_JOB";
    }


}
