/*
 * Declares checks that validate a single parsed token against its statement part, reporting a bad
 * format through a thrown SAPException rather than a return value.
 */
package com.calnolio.driver.sap.util.parsers;

import com.calnolio.driver.sap.util.exceptions.SAPException;

public interface TokenFormatChecker {
    void checkValueTokenFormat(final StatementPartToken inputToken, final StatementPart statementPart) throws SAPException;
    void checkIdentifierTokenFormat(final StatementPartToken inputToken, final StatementPart statementPart) throws SAPException;
    /**
     * Third variant, for tokens that may serve as identifier or value.
     */
    void checkIdentifierValueTokenFormat(final StatementPartToken inputToken, final StatementPart statementPart) throws SAPException;
}
