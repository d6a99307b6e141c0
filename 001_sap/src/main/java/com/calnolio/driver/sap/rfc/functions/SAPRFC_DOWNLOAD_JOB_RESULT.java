/*
 * Fetches the result of a job through the function whose name getName returns. The constructor
 * sets the job id, the optional setters add a row range and a gzip flag, and executeFunction runs
 * the call and wraps the export parameters in a DownloadJobResult.
 */
package com.calnolio.driver.sap.rfc.functions;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.functions.result.DownloadJobResult;
import com.calnolio.driver.sap.util.exceptions.SAPException;

public class SAPRFC_DOWNLOAD_JOB_RESULT extends SAPRFCFunction
{
    private static final String JOB_ID_PARAM = "JOB_ID";
    private static final String START_ROW_PARAM = "START_ROW";
    private static final String END_ROW_PARAM = "END_ROW";
    private static final String GZIP_PARAM = "GZIP";

    public SAPRFC_DOWNLOAD_JOB_RESULT(SAPConnectionDelegate sapConnectionDelegate, String jobId) throws SAPException
    {
        // getName is static, so it can be passed to super before this instance exists; the base
        // constructor creates the function from that template.
        super(sapConnectionDelegate, getName());
        this.function.getImportParameterList().setValue(jobId, JOB_ID_PARAM);
    }

    public static String getName()
    {
        return "/CALNOLIO/DOWNLOAD_JOB_RESULT";
    }

    /**
     * Values from the setters are stored on the held function, so they only take effect if set
     * before this call.
     */
    public DownloadJobResult executeFunction() throws SAPException
    {
        this.connectionDelegate.executeRFCFunction(this.function);
        return new DownloadJobResult(this.function.getExportParameterList());
    }

    public void setStartRow(int startRow)
    {
        this.function.getImportParameterList().setValue(startRow, START_ROW_PARAM);
    }

    public void setEndRow(int endRow)
    {
        this.function.getImportParameterList().setValue(endRow, END_ROW_PARAM);
    }

    public void setGZIP(char gzip)
    {
        this.function.getImportParameterList().setValue(gzip, GZIP_PARAM);
    }

}
