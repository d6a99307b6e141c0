/*
 * Wraps a JCo 2 function. On each call, the parameter-list getters wrap the function's list in a
 * new JCo2ParameterListDelegate or return null. A package-private accessor lets the client
 * delegate unwrap the function for execution.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTypeUtil;
import com.calnolio.driver.sap.util.NullUtil;
import com.sap.mw.jco.JCO;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public final class JCo2FunctionDelegate implements JCoFunctionDelegate {
    private final JCO.Function function;

    public JCo2FunctionDelegate(JCO.Function function) {
        this.function = function;
    }

    @Override
    public String getName() {
        return function.getName();
    }

    @Nullable
    @Override
    public JCoParameterListDelegate getExportParameterList() {
        return NullUtil.createOrNull(
                function::getExportParameterList, 
                JCo2ParameterListDelegate::new
        );
    }

    @Nullable
    @Override
    public JCoParameterListDelegate getImportParameterList() {
        return NullUtil.createOrNull(
                function::getImportParameterList, 
                JCo2ParameterListDelegate::new
        );
    }

    @Nullable
    @Override
    public JCoParameterListDelegate getTableParameterList() {
        return NullUtil.createOrNull(
                function::getTableParameterList, 
                JCo2ParameterListDelegate::new
        );
    }

    @Override
    public void callFunctionIgnoreJCoException(Consumer<JCoFunctionDelegate> consumer) {
        try {
            consumer.accept(this);
        } catch(JCO.Exception e) {
            //JCO exceptions are deliberately ignored here
        }
    }

    @Override
    public JCoTypeUtil getJCoTypeUtil() {
        // A new type util is created on each call.
        return new JCo2TypeUtil();
    }

    /**
     * Used by JCo2ClientDelegate.execute to hand the raw function to the JCo client.
     */
    JCO.Function getJCoFunction() {
        return function;
    }
}
