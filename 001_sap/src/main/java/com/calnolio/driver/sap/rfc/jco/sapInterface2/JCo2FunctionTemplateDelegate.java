/*
 * Wraps a JCo 2 function template. getFunction creates a function from the template and wraps it,
 * turning a null function into an SAPException that names the template. The three metadata getters
 * wrap the template's import, export and table metadata in JCo2MetaDataDelegate, or return null.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionTemplateDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoMetaDataDelegate;
import com.calnolio.driver.sap.util.NullUtil;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JCo2FunctionTemplateDelegate implements JCoFunctionTemplateDelegate {
    /**
     * Must not be null, because every getter uses it without a check.
     */
    @NotNull
    private final IFunctionTemplate functionTemplate;

    public JCo2FunctionTemplateDelegate(@NotNull IFunctionTemplate functionTemplate) {
        this.functionTemplate = functionTemplate;
    }

    @Override
    public JCoFunctionDelegate getFunction() throws SAPException {
        JCO.Function function = functionTemplate.getFunction();
        // A null function is not returned; it is reported as an SAPException with a German message
        // that holds the template's name.
        if(function == null) {
            throw new SAPException(
                    UIText.
                            textDE("Die SAP-RFC-Funktion '%1' konnte im Funktiontemplate nicht gefunden werden!")
                    .param("%1", Text.safeValueOf(functionTemplate.getName()))
                    .build()
            );
        }
        return new JCo2FunctionDelegate(function);
    }

    @Nullable
    @Override
    public JCoMetaDataDelegate getImportParameterList() {
        // Passes the template getter and the wrapper constructor to NullUtil.createOrNull. The
        // result is nullable, as with the export and table variants below.
        return NullUtil.createOrNull(
                functionTemplate::getImportParameterList, 
                JCo2MetaDataDelegate::new
        );
    }

    @Nullable
    @Override
    public JCoMetaDataDelegate getExportParameterList() {
        return NullUtil.createOrNull(
                functionTemplate::getExportParameterList, 
                JCo2MetaDataDelegate::new
        );
    }

    @Nullable
    @Override
    public JCoMetaDataDelegate getTableParameterList() {
        return NullUtil.createOrNull(
                functionTemplate::getTableParameterList, 
                JCo2MetaDataDelegate::new
        );
    }
}
