/*
 * Runs one parsed CALL statement as an RFC function call and returns its output parameters as a
 * result set. executeStatementTokens takes the function name from the CALL part, and
 * prepareFunction then loads the function's signature through the connection delegate. Next it
 * matches the EXPORTING part against the input side of the signature and the IMPORTING part
 * against the output side. Inputs are then written into the function, unrequested outputs are
 * switched off, and the function runs. Parameter lists and the map of unrequested outputs are
 * created per call and filled in place by the private helpers, so the only shared state is the
 * statement and the connection delegate.
 */
package com.calnolio.driver.sap.rfc.common;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionTemplateDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoMetaDataDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTypeUtil;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterException;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData;
import com.calnolio.driver.sap.rfc.params.SAPRFCRequestParameter;
import com.calnolio.driver.sap.rfc.params.SAPRFCResponseParameter;
import com.calnolio.driver.sap.util.SAPRFCResultSet;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.driver.sap.util.parsers.Statement;
import com.calnolio.driver.sap.util.parsers.StatementPart;
import com.calnolio.driver.sap.util.parsers.StatementPartToken;
import com.calnolio.driver.sap.util.parsers.StatementPartTokenGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

public class SAPRFCCALLExecutionHandler {
    private final Statement statement;
    private final SAPConnectionDelegate connectionDelegate;

    public SAPRFCCALLExecutionHandler(Statement statement, SAPConnectionDelegate connectionDelegate) {
        this.statement = statement;
        this.connectionDelegate = connectionDelegate;
    }

    /**
     * Synchronized so that calls on the same handler run one at a time. The order of steps
     * matters: prepareFunction fills all three collections, and only then are inputs set and
     * unrequested outputs deactivated, both before the function is executed.
     */
    public synchronized SAPRFCResultSet executeStatementTokens() throws SAPException {
        StatementPart callPart = this.statement.getStatementPartByName("CALL");
        List<String> metaTokenNames = callPart.getMetaTokenNames();
        int tokenCount = metaTokenNames.size();
        // The function name is always the last meta token, so "CALL SAP_FUNCTION X" and "CALL X"
        // both name X.
        String functionName = metaTokenNames.get(tokenCount - 1);
        ArrayList<SAPRFCRequestParameter> requestParameters = new ArrayList<>();
        ArrayList<SAPRFCResponseParameter> responseParameters = new ArrayList<>();
        HashMap<String, SAPRFCResponseParameter> unrequestedResponseParameters = new HashMap<>();
        String firstTokenName = metaTokenNames.get(0);
        // Exactly two forms are accepted: two tokens whose first is SAP_FUNCTION
        // (case-insensitive), or a single token that is itself the function name. Any other count
        // or prefix throws IllegalArgumentException.
        if (tokenCount != 2 || !firstTokenName.equalsIgnoreCase("SAP_FUNCTION")) {
            if (tokenCount == 1) {
                ;
            } else {
                throw new IllegalArgumentException("snh: feature not supported: " + firstTokenName);
            }
        }

        JCoFunctionDelegate function = this.prepareFunction(functionName, requestParameters, responseParameters,
                unrequestedResponseParameters);
        Iterator<SAPRFCRequestParameter> requestIterator = requestParameters.iterator();

        while (requestIterator.hasNext()) {
            SAPRFCRequestParameter requestParameter = requestIterator.next();
            requestParameter.setFunctionInputParameter();
        }

        // Output parameters that were not requested in IMPORTING are switched off
        Iterator<Map.Entry<String, SAPRFCResponseParameter>> entryIterator =
                unrequestedResponseParameters.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, SAPRFCResponseParameter> entry = entryIterator.next();
            SAPRFCResponseParameter responseParameter = entry.getValue();
            responseParameter.deactivateParameter();
        }

        this.connectionDelegate.executeRFCFunction(function);
        return new SAPRFCResultSet(responseParameters);
    }

    /**
     * Turns one name group into a parameter with optional children. Each token outside brackets
     * starts a new parameter, and each bracketed token becomes a child of the most recent one, so
     * "ET_DATA (F1 F2)" gives ET_DATA with children F1 and F2. A bracketed token with no parameter
     * before it raises SAPException, and the value returned is the last unbracketed parameter.
     */
    private SAPRFCParameterMetaData buildParameterMetaData(StatementPartTokenGroup tokenGroup, String partName,
                                                           JCoTypeUtil typeUtil) throws SAPException {
        List<StatementPartToken> tokens = tokenGroup.getPartTokenList();
        SAPRFCParameterMetaData metaData = null;
        Iterator<StatementPartToken> partTokenIterator = tokens.iterator();
        while (partTokenIterator.hasNext()) {
            StatementPartToken token = partTokenIterator.next();
            if (!token.isInBrackets()) {
                metaData = SAPRFCParameterMetaData.create(token.getValue(), typeUtil);
            } else if (token.isInBrackets()) {
                if (metaData == null) {
                    throw new SAPException(UIText.textDE("Im Schlüsselteil \'%1\' wurde der Parametername " +
                            "vor der Klammer nicht gefunden!").param("%1", Text.safeValueOf(partName)).build());
                }

                SAPRFCParameterMetaData child = SAPRFCParameterMetaData.create(token.getValue(), typeUtil);
                metaData.addChild(child);
            }
        }
        return metaData;
    }

    /**
     * Checks a passed parameter against its signature entry. A single parameter only needs its
     * name to match. For structured ones, the value count must be a whole multiple of the child
     * count, and every passed child must exist in the signature.
     */
    private void validateParameterValues(SAPRFCParameterMetaData signatureMetaData,
                                         SAPRFCParameterMetaData passedMetaData,
                                         StatementPartTokenGroup valueGroup) throws SAPException {
        if (signatureMetaData.isSingle()) {
            if (signatureMetaData.getName().equals(passedMetaData.getName())) {
                return;
            }
            throw new SAPException(UIText.textDE("Der übergebene Parameter \'%1\' konnte nicht in der Funktionssignatur " +
                    "gefunden werden!").param("%1", Name.safeValueOf(passedMetaData.getName())).build());
        } else if (signatureMetaData.isSingle()) {
            return;
        } else if (!passedMetaData.getChildren().isEmpty()
                && valueGroup.getPartTokenList().size() % passedMetaData.getChildren().size() != 0) {
            throw new SAPException(UIText.textDE("Die Anzahl \'%1\' der übergebenen " +
                    "Parameterwerte ist kein Vielfaches der Anzahl \'%2\' der übergebenen " +
                    "Parameter!").param("%1", valueGroup.getPartTokenList().size())
                    .param("%2", passedMetaData.getChildren().size()).build());
        } else {
            if (passedMetaData.getChildren().size() > 0) {
                Iterator<SAPRFCParameterMetaData> childIterator = passedMetaData.getChildren().iterator();

                while (childIterator.hasNext()) {
                    SAPRFCParameterMetaData child = childIterator.next();
                    if (!signatureMetaData.subParameterListContains(child)) {
                        throw new SAPException(UIText.textDE("Der übergebene Parameter \'%1\' konnte nicht in der " +
                                "Funktionssignatur gefunden werden!").param("%1", Text.safeValueOf(child.getName())).build());
                    }
                }
            }
        }
    }

    /**
     * Every EXPORTING parameter must be found in the combined import and table signature;
     * otherwise a SAPException names it. Each accepted one becomes a request parameter holding its
     * signature metadata, the passed metadata and the value strings.
     */
    private void addRequestParameters(List<SAPRFCRequestParameter> requestParameters,
                                      Map<String, SAPRFCParameterMetaData> inputMetaData,
                                      JCoFunctionDelegate function) throws SAPException {
        StatementPart exportingPart = this.statement.getStatementPartByName("EXPORTING");
        List<StatementPartTokenGroup> tokenGroups = exportingPart.getTokenGroupList();
        Iterator<StatementPartTokenGroup> tokenGroupIterator = tokenGroups.iterator();

        // Token groups come in pairs: parameter name group followed by its value group
        while (tokenGroupIterator.hasNext()) {
            StatementPartTokenGroup nameGroup = tokenGroupIterator.next();
            SAPRFCParameterMetaData passedMetaData = this.buildParameterMetaData(nameGroup, "EXPORTING",
                    function.getJCoTypeUtil());

            StatementPartTokenGroup valueGroup = tokenGroupIterator.next();
            SAPRFCParameterMetaData signatureMetaData = inputMetaData.get(passedMetaData.getName());
            if (signatureMetaData != null) {
                this.validateParameterValues(signatureMetaData, passedMetaData, valueGroup);

                try {
                    SAPRFCRequestParameter requestParameter = new SAPRFCRequestParameter(signatureMetaData,
                            passedMetaData, valueGroup.createStringList(), function);
                    requestParameters.add(requestParameter);
                } catch (SAPRFCParameterException e) {
                    throw new SAPException(e);
                }
            } else {
                throw new SAPException(UIText.textDE("Der Inputparameter: \'%1\' wurde in der " +
                        "Funktionssignatur nicht gefunden!").param("%1", Text.safeValueOf(passedMetaData.getName())).build());
            }
        }
    }

    /**
     * Registers an output as a candidate for switching off. The response type follows the
     * metadata: single, then structure, then table, and anything else throws
     * IllegalStateException.
     */
    private void putResponseParameter(SAPRFCParameterMetaData metaData,
                                      Map<String, SAPRFCResponseParameter> responseParameterMap,
                                      JCoFunctionDelegate function) {
        String name = metaData.getName();
        // RETURN never enters the map, so it is never deactivated, even when it is not listed
        // under IMPORTING.
        if (name.equals("RETURN"))
            return;

        SAPRFCResponseParameter responseParameter;
        if (metaData.isSingle()) {
            responseParameter = new SAPRFCResponseParameter(metaData, function, SAPRFCResponseParameter.Type.SINGLE);
            responseParameterMap.put(name, responseParameter);
        } else if (metaData.isStructure()) {
            responseParameter = new SAPRFCResponseParameter(metaData, function, SAPRFCResponseParameter.Type.STRUCTURE);
            responseParameterMap.put(name, responseParameter);
        } else {
            if (!metaData.isTable()) {
                throw new IllegalStateException("snh!");
            }

            responseParameter = new SAPRFCResponseParameter(metaData, function, SAPRFCResponseParameter.Type.TABLE);
            responseParameterMap.put(name, responseParameter);
        }
    }

    /**
     * Adds an output to the result list. For structures and tables, the given children replace the
     * metadata children so that only those fields are carried; single parameters ignore the
     * children.
     */
    private void addResponseParameter(List<SAPRFCResponseParameter> responseParameters,
                                      SAPRFCParameterMetaData metaData,
                                      JCoFunctionDelegate function, List<SAPRFCParameterMetaData> children) {
        SAPRFCResponseParameter responseParameter;
        if (metaData.isSingle()) {
            responseParameter = new SAPRFCResponseParameter(metaData, function, SAPRFCResponseParameter.Type.SINGLE);
            responseParameters.add(responseParameter);
        } else if (metaData.isStructure()) {
            responseParameter = new SAPRFCResponseParameter(metaData, function, SAPRFCResponseParameter.Type.STRUCTURE);
            responseParameter.getMetaData().setChildren(children);
            responseParameters.add(responseParameter);
        } else {
            if (!metaData.isTable()) {
                throw new IllegalStateException("snh!");
            }

            responseParameter = new SAPRFCResponseParameter(metaData, function, SAPRFCResponseParameter.Type.TABLE);
            responseParameter.getMetaData().setChildren(children);
            responseParameters.add(responseParameter);
        }
    }

    /**
     * With an empty IMPORTING part, every output parameter is returned with all its signature
     * children. Otherwise the requested outputs go into the result list, and the map ends up
     * holding exactly the outputs that executeStatementTokens must deactivate.
     */
    private void collectResponseParameters(List<SAPRFCResponseParameter> responseParameters,
                                           Map<String, SAPRFCResponseParameter> responseParameterMap,
                                           Map<String, SAPRFCParameterMetaData> outputMetaData,
                                           JCoFunctionDelegate function) throws SAPException {
        StatementPart importingPart = this.statement.getStatementPartByName("IMPORTING");
        Iterator<Map.Entry<String, SAPRFCParameterMetaData>> entryIterator;
        Map.Entry<String, SAPRFCParameterMetaData> entry;
        Iterator<StatementPartTokenGroup> groupIterator;
        StatementPartTokenGroup tokenGroup;
        SAPRFCParameterMetaData metaData;
        SAPRFCParameterMetaData signatureMetaData;
        if (importingPart.getTokenGroupList().size() == 0) {
            entryIterator = outputMetaData.entrySet().iterator();

            while (entryIterator.hasNext()) {
                entry = entryIterator.next();
                metaData = entry.getValue();
                this.addResponseParameter(responseParameters, metaData, function, metaData.getChildren());
            }
        } else {
            // All outputs except RETURN are first registered as unrequested; each one named in
            // IMPORTING is removed again below.
            entryIterator = outputMetaData.entrySet().iterator();

            while (entryIterator.hasNext()) {
                entry = entryIterator.next();
                this.putResponseParameter(entry.getValue(), responseParameterMap, function);
            }

            groupIterator = importingPart.getTokenGroupList().iterator();

            while (groupIterator.hasNext()) {
                tokenGroup = groupIterator.next();
                metaData = this.buildParameterMetaData(tokenGroup, "IMPORTING", function.getJCoTypeUtil());
                // An IMPORTING name that is missing from the export and table signature stops the
                // call with a SAPException, before anything is executed.
                signatureMetaData = outputMetaData.get(metaData.getName());
                if (signatureMetaData == null) {
                    throw new SAPException(UIText.textDE("Der Outputparameter \'%1\' wurde in " +
                            "der Funktionssignatur nicht gefunden!").param("%1", Text.safeValueOf(metaData.getName())).build());
                }

                this.addResponseParameter(responseParameters, signatureMetaData, function,
                        this.resolveChildMetaData(metaData, signatureMetaData));
                responseParameterMap.remove(signatureMetaData.getName());
            }
        }

    }

    /**
     * With no children requested, all signature children are used. Otherwise each requested child
     * is looked up by name and copied with Origin.EXPORT, in the order requested. For example,
     * "ET_DATA (F2 F1)" yields copies of F2 then F1, and an unknown child raises SAPException.
     */
    private List<SAPRFCParameterMetaData> resolveChildMetaData(SAPRFCParameterMetaData passedMetaData,
                                                               SAPRFCParameterMetaData signatureMetaData) throws SAPException {
        if (passedMetaData.getChildCount() == 0) {
            return signatureMetaData.getChildren();
        } else {
            ArrayList<SAPRFCParameterMetaData> children = new ArrayList<>();
            Iterator<SAPRFCParameterMetaData> childIterator = passedMetaData.getChildren().iterator();

            while (childIterator.hasNext()) {
                SAPRFCParameterMetaData passedChild = childIterator.next();
                SAPRFCParameterMetaData signatureChild = signatureMetaData.getChild(passedChild.getName());
                if (signatureChild != null) {
                    children.add(SAPRFCParameterMetaData.create(signatureChild, SAPRFCParameterMetaData.Origin.EXPORT));
                } else {
                    throw new SAPException(UIText.textDE("Der Outputparameter \'%1\' wurde in der " +
                            "Funktionssignatur nicht gefunden!").param("%1", Text.safeValueOf(passedChild.getName())).build());
                }
            }

            return children;
        }
    }

    /**
     * Fetches the template and a function instance from the connection, then reads the three
     * signature lists into maps keyed by parameter name. Table parameters count as both input and
     * output, so they are merged into both maps.
     */
    private JCoFunctionDelegate prepareFunction(String funcName, List<SAPRFCRequestParameter> requestParameters,
                                                List<SAPRFCResponseParameter> responseParameters,
                                                Map<String, SAPRFCResponseParameter> responseParameterMap) throws SAPException {
        JCoFunctionTemplateDelegate template = this.connectionDelegate.getFunctionTemplate(funcName);
        JCoFunctionDelegate function = this.connectionDelegate.getFunction(template);
        JCoMetaDataDelegate importList = template.getImportParameterList();
        JCoMetaDataDelegate exportList = template.getExportParameterList();
        JCoMetaDataDelegate tableList = template.getTableParameterList();
        Map<String, SAPRFCParameterMetaData> exportMetaData = SAPUtils.getJCoMetaDataAsMap(exportList, SAPRFCParameterMetaData.Origin.EXPORT);
        Map<String, SAPRFCParameterMetaData> importMetaData = SAPUtils.getJCoMetaDataAsMap(importList, SAPRFCParameterMetaData.Origin.IMPORT);
        Map<String, SAPRFCParameterMetaData> tableMetaData = SAPUtils.getJCoMetaDataAsMap(tableList, SAPRFCParameterMetaData.Origin.TABLE);
        Map<String, SAPRFCParameterMetaData> inputMetaData = SAPUtils.appendMaps(importMetaData, tableMetaData);
        this.addRequestParameters(requestParameters, inputMetaData, function);
        Map<String, SAPRFCParameterMetaData> outputMetaData = SAPUtils.appendMaps(exportMetaData, tableMetaData);
        this.collectResponseParameters(responseParameters, responseParameterMap, outputMetaData, function);
        return function;
    }
}
