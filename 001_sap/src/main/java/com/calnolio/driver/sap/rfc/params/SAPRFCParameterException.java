/*
 * Checked exception that ties an error message to the name of an SAP RFC parameter. Each
 * constructor builds its message by combining the error data with the parameter name. It also
 * keeps the error data without that prefix, so createCombinedMessage can rebuild the message later
 * for a different parameter name.
 */
package com.calnolio.driver.sap.rfc.params;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

public class SAPRFCParameterException extends LNCheckedException {

    /**
     * Holds the error text without the parameter prefix, which lets the message be recombined with
     * another name.
     */
    private final Data<?> errorData;

    public SAPRFCParameterException(Exception e, String parameterName) {
        // The message data is extracted from e twice, once here and once for the field, because
        // the super call must come first.
        super(createParameterErrorMessage(LNException.getMessageDataFrom(e), parameterName), e);
        this.errorData = LNException.getMessageDataFrom(e);
    }

    public SAPRFCParameterException(@NotNull final Data<?> errorData, final String parameterName,
        final Throwable cause) {
        super(createParameterErrorMessage(errorData, parameterName), cause);
        this.errorData = errorData;
    }

    public SAPRFCParameterException(@NotNull final Data<?> errorData, final String parameterName) {
        super(createParameterErrorMessage(errorData, parameterName));
        this.errorData = errorData;
    }

    @NotNull
    public UITextBlock createCombinedMessage(final String parameterName) {
        return createParameterErrorMessage(this.errorData, parameterName);
    }

    @NotNull
    private static UITextBlock createParameterErrorMessage(@NotNull final Data<?> error,
        final String parameterName) {
        // The outer template places the German parameter prefix first and the error data after it.
        // Name.safeValueOf wraps the parameter name that is inserted into the prefix.
        return UITextBlock.textGlobal("%1 %2")
            .param("%1", UITextBlock.textDE("Für den Parameter: %1 trat der folgende Fehler auf:")
                .param("%1", Name.safeValueOf(parameterName)).build())
            .param("%2", error).build();

    }
}
