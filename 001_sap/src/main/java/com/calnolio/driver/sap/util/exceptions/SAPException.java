/*
 * A checked exception for SAP driver errors that carries message Data, a cause, or both.
 */
package com.calnolio.driver.sap.util.exceptions;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.exception.LNException;

import org.jetbrains.annotations.NotNull;

public class SAPException extends LNCheckedException {

    public SAPException(Exception e) {
        // The message data is taken from the wrapped exception, and that exception is kept as the
        // cause.
        super(LNException.getMessageDataFrom(e), e);
    }

    public SAPException(@NotNull Data message, Throwable cause) {
        super(message, cause);
    }

    public SAPException(@NotNull Data message) {
        super(message);
    }

    public SAPException(Throwable cause) {
        super(cause);
    }
}
