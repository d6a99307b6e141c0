/*
 * Adapts a JCo 2 client to the client delegate interface. Connect, reset and disconnect pass
 * straight through. execute unwraps the function delegate and turns JCo exceptions into
 * SAPException with a German message that names the function. getRepositoryDelegate builds a
 * repository over the same client, so function templates are fetched through it.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoClientDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoRepositoryDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.sap.mw.jco.JCO;

import ln.base_data.exception.LNException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;

public final class JCo2ClientDelegate implements JCoClientDelegate {
    private final JCO.Client client;

    /**
     * Package-private, so instances come from code in this package, such as JCo2Creator.
     */
    JCo2ClientDelegate(JCO.Client client) {

        this.client = client;
    }

    @Override
    public void connect() {
        client.connect();
    }

    @Override
    public void execute(JCoFunctionDelegate functionDelegate) throws SAPException {
        try {
            // The cast needs a delegate created by this JCo 2 binding; any other implementation
            // causes a ClassCastException.
            client.execute(((JCo2FunctionDelegate)functionDelegate).getJCoFunction());
        } catch (JCO.AbapException e) {
            // ABAP errors are caught before the general JCO.Exception handler and get a two-line
            // message: a German line naming the function, then the exception's message data. The
            // original exception is kept as the cause.
            throw new SAPException(UITextBlock
                    .textGlobal("%1\n%2")
                    .param("%1", UITextBlock.
                            textDE("Beim Ausführen der RFCFunktion '%1' wurde die folgende JCO.AbapException geworfen:")
                            .param("%1", Text.safeValueOf(functionDelegate.getName()))
                            .build()
                    ).param("%2", LNException.getMessageDataFrom(e))
                            .build(), e);
        } catch (JCO.Exception e) {
            throw new SAPException(
                    UITextBlock.
                            textDE("Beim Ausführen der RFCFunktion '%1' wurde die folgende JCOException geworfen:\n %2")
                        .param("%1", Text.safeValueOf(functionDelegate.getName()))
                        .param("%2", LNException.getMessageDataFrom(e))
                        .build(), e);
        }
    }

    @Override
    public void reset() {
        client.reset();
    }

    @Override
    public void disconnect() {
        client.disconnect();
    }

    @Override
    public JCoRepositoryDelegate getRepositoryDelegate() {
        // A new repository named "CalnoLio" is built over the same client on every call.
        return new JCo2RepositoryDelegate(new JCO.Repository("CalnoLio", client));
    }
}
