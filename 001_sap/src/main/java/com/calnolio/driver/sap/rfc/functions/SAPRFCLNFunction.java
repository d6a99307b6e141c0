package com.calnolio.driver.sap.rfc.functions;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.common.SAPUtils;
import com.calnolio.driver.sap.rfc.functions.result.LNFunctionResult;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterException;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData;
import com.calnolio.driver.sap.rfc.params.SAPRFCRequestParameter;
import com.calnolio.driver.sap.util.exceptions.SAPException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ln.base_data.i18n.UIText;

/**
 * Abstract class for SAPRFCLNFunction. A SAPRFCLNFunction is responsible for invoking a custom defined function
 * and parsing the parameters.
 */
public abstract class SAPRFCLNFunction extends SAPRFCFunction
{
    /**
     * Parameters are kept in the order they were added. Adding the same metadata twice keeps both
     * entries.
     */
    protected final List<SAPRFCRequestParameter> requestParameterList = new ArrayList<>();


    SAPRFCLNFunction(SAPConnectionDelegate sapConnectionDelegate, String functionName) throws SAPException
    {
        super(sapConnectionDelegate, functionName);
    }

    /**
     * Executes the function against the RFC interface.
     *
     * @return a LNFunctionResult object that contains the parsed result of the function
     * @throws SAPException if there is an error with the RFC request or the parsing of the response
     */
    public LNFunctionResult executeFunction() throws SAPException
    {
        try
        {
            /* Throws an Exception, if any mandatory parameter is missing */
            checkRequiredParameters();
        }
        catch (SAPRFCParameterException e)
        {
            throw new SAPException(e);
        }
        // Values are written into the function only after the required check has passed, so a
        // rejected call leaves the function inputs untouched.
        for (SAPRFCRequestParameter requestParameter : this.requestParameterList)
        {
            requestParameter.setFunctionInputParameter();
        }
        // Results are read from the same function object after execution.
        this.connectionDelegate.executeRFCFunction(this.function);
        return new LNFunctionResult(this.function.getExportParameterList());
    }

    /**
     * Adds a parameter to the set of parameters for the RFC request.
     *
     * @param functionMetadata      meta data of the function parameter
     * @param jcoParameterInputList the value of the parameter to be added
     * @throws SAPRFCParameterException if the parameter cannot be added (e.g. if the parameter cannot be parsed)
     */
    public void addRequestParameter(SAPRFCParameterMetaData functionMetadata, List<String> jcoParameterInputList) throws SAPRFCParameterException
    {
        // The parameter is bound to this function, but its value is only written in
        // executeFunction.
        this.requestParameterList.add(new SAPRFCRequestParameter(functionMetadata, jcoParameterInputList, this.function));
    }

    /**
     * Returns the live list, so changes made by callers affect the next execution.
     */
    public List<SAPRFCRequestParameter> getRequestParameterList()
    {
        return requestParameterList;
    }

    /**
     * Check the request parameter for any parameter that is required for the RFC function, but has not been created via
     * an addRequestParameter() call. In the case that a parameter is missing, an error will be thrown to make sure that the
     * request object has all parameters before it is executed.
     */
    private void checkRequiredParameters() throws SAPRFCParameterException, SAPException
    {
        // With no parameters added at all, the check is skipped and execution goes ahead.
        if (this.requestParameterList.isEmpty())
        {
            return;
        }
        // The template is looked up again here, so the check uses the import list the connection
        // reports at execution time.
        Map<String, SAPRFCParameterMetaData> sapImportParameter = SAPUtils.getJCoMetaDataAsMap(this.connectionDelegate.getFunctionTemplate(this.functionName).getImportParameterList(), SAPRFCParameterMetaData.Origin.IMPORT);
        for (SAPRFCParameterMetaData functionParamMetaData : sapImportParameter.values())
        {
            if (functionParamMetaData.isOptional())
            {
                continue;
            }
            boolean parameterAvailable = false;
            for (SAPRFCRequestParameter requestParameters : this.requestParameterList)
            {
                // A parameter counts as present only when its metadata equals the template's
                // metadata. Matching names alone are not enough.
                if (requestParameters.getFunctionParameterMetaData().equals(functionParamMetaData))
                {
                    parameterAvailable = true;
                    break;
                }
            }
            if (!parameterAvailable)
            {
                throw new SAPRFCParameterException(UIText.DE("Der notwendige Parameter konnte in der Eingabe nicht gefunden werden."), functionParamMetaData.getName());
            }
        }
    }
}
