package com.calnolio.driver.sap.util.parsers;

/**
 * Represents a token which also holds whether it was in
 * quotes/brackets or other metadata.
 *
 */
public final class StatementPartToken {
    /**
     * Defines the type of token which is used in the SQLStatement.
     */
    public enum Type {
        OTHER, // Used for meta tokens or unknown references
        IDENTIFIER, // Used for a function name
        VALUE
    }

    private final boolean inDoubleQuotes;
    private final boolean inSingleQuotes;
    private final boolean inBrackets;
    /**
     * This is the only mutable field, so the comma flag can be set after the token is built
     * through setTokenEndsWithComma.
     */
    private boolean endsWithComma;
    private final String value;
    private final Type type;

    public StatementPartToken(final boolean inDoubleQuotes, final boolean inSingleQuotes, final boolean inBrackets, final String value, final Type type, final boolean endsWithComma) {
        this.inDoubleQuotes = inDoubleQuotes;
        this.inSingleQuotes = inSingleQuotes;
        this.inBrackets = inBrackets;
        this.endsWithComma = endsWithComma;
        this.value = value;
        this.type = type;
    }

    /**
     * Returns the raw token string without quotes.
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the token value which is in double- or single quotes where
     * quotes inside are escaped if token is preceded with quotes.
     */
    public String reconstructQuotedInputString() {
        final StringBuilder sb = new StringBuilder();

        // Escape quotes if necessary
        if (inDoubleQuotes) {
            // Double quotes win if both quote flags are set. Only the matching quote is escaped
            // and existing backslashes are left alone, e.g. value a"b gives "a\"b".
            sb.append("\"").append(value.replace("\"", "\\\"")).append("\"");
        }
        else if (inSingleQuotes) {
            sb.append("'").append(value.replace("'", "\\'")).append("'");
        }
        else {
            // No quotes, just append value
            sb.append(value);
        }
        return sb.toString();
    }

    public boolean isInDoubleQuotes() {
        return inDoubleQuotes;
    }

    public boolean isInSingleQuotes() {
        return inSingleQuotes;
    }

    /**
     * True if either quote flag is set, whichever wins in reconstructQuotedInputString.
     */
    public boolean isInQuotes() {
        return inSingleQuotes || inDoubleQuotes;
    }

    public boolean isInBrackets() {
        return inBrackets;
    }

    public boolean isEndsWithComma() {
        return endsWithComma;
    }

    public Type getType() {
        return type;
    }

    public void setTokenEndsWithComma(boolean endsWithComma) {
        this.endsWithComma = endsWithComma;
    }
}
