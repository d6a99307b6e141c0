/*
 * Wraps a JCo 2 repository and turns function-name lookups into template delegates. A lookup can
 * fail by throwing or by returning null; both become an SAPException with the same German message
 * naming the requested function.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoFunctionTemplateDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoRepositoryDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

public final class JCo2RepositoryDelegate implements JCoRepositoryDelegate {
    @NotNull
    private final JCO.Repository repository;

    public JCo2RepositoryDelegate(@NotNull JCO.Repository repository) {
        this.repository = repository;
    }

    @Override
    public JCoFunctionTemplateDelegate getFunctionTemplate(String name) throws SAPException {
        IFunctionTemplate functionTemplate;
        try {
            // The name is upper-cased first, so "rfc_ping" and "RFC_PING" find the same template.
            // A null name throws NullPointerException here, outside the try.
            functionTemplate = repository.getFunctionTemplate(name.toUpperCase());
        } catch (JCO.Exception e) {
            throw new SAPException(
                    UIText.textDE("Das SAP-RFC-Funktiontemplate für die Funktion '%1' konnte nicht erstellt werden!")
                            .param("%1", Text.safeValueOf(name))
                            .build(), e);
        }

        // Only the thrown case carries a cause; this exception has none.
        if(functionTemplate == null) {
            throw new SAPException(
                    UIText.textDE("Das SAP-RFC-Funktiontemplate für die Funktion '%1' konnte nicht erstellt werden!")
                            .param("%1", Text.safeValueOf(name))
                            .build());
        }

        return new JCo2FunctionTemplateDelegate(functionTemplate);
    }
}
