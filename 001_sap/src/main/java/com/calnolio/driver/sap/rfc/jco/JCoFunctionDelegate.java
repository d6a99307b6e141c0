package com.calnolio.driver.sap.rfc.jco;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * Represents an executable RFC Function.
 */
public interface JCoFunctionDelegate {

    /**
     * Gets the name of this RFC-Function.
     */
    String getName();

    /**
     * Returns the export parameter list of this function.
     */
    @Nullable
    JCoParameterListDelegate getExportParameterList();

    /**
     * Returns the import parameter list of this function.
     */
    @Nullable
    JCoParameterListDelegate getImportParameterList();

    /**
     * Returns the table parameter list of this function.
     */
    @Nullable
    JCoParameterListDelegate getTableParameterList();

    /**
     * Calls the consumer with this function, discarding exceptions of type <code>JCO.Exception</code>.
     * Interacting with this function inside <code>consumer</code> is allowed.
     * @param consumer a function that is called with this function delegate
     */
    void callFunctionIgnoreJCoException(Consumer<JCoFunctionDelegate> consumer);

    /**
     * Returns the type util which is supposed to be used for <code>exportParameterList</code>, <code>importParameterList</code> and <code>tableParameterList</code> of this function.
     */
    JCoTypeUtil getJCoTypeUtil();
}
