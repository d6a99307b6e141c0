package com.calnolio.driver.sap.util.parsers;

import java.util.ArrayList;
import java.util.List;

/**
 * A token group consists of one or more StatementPartTokens which represent a
 * complete token of a statement part.
 * <p/>
 * E.g., in the statement 'Select Field1, Field2, func1(X, Y.1), func2( func3(Z))' there
 * are four token groups: The token groups are 'Field1', 'Field2', 'func1(X, Y.1)'
 * and 'func2(func3(Z))'.
 * A token group is separated by a comma at the end of the token string or by a
 * closing bracket. In the first case, the StatementPartToken#isEndsWithComma()
 * of the last statement part token of the group must be 'true', in the second
 * case the StatementPartToken#isInBrackets() of the first token of the group
 * must be 'true'.
 */
public class StatementPartTokenGroup {
    /**
     * The getters below read this list without checks, so most of them expect at least one token.
     */
    private final List<StatementPartToken> tokens = new ArrayList<StatementPartToken>();

    /**
     * Returns the last token of the StatementPartTokenGroup.
     */
    public StatementPartToken getLastToken() {
        // Throws IndexOutOfBoundsException on an empty group, as do getFirstToken,
        // getMetaTokenName, getIdentifierName and isLastTokenEndsWithComma; only getType handles
        // an empty group.
        return tokens.get(tokens.size() - 1);
    }

    public void addStatementPartToken(final StatementPartToken token) {
        tokens.add(token);
    }

    /**
     * Returns the token list.
     * <p/>
     * E.g., the token group 'func1 (FieldA, FieldB)' returns a list with the
     * three tokens for 'func1', 'FiledA' and 'FieldB'.
     */
    public List<StatementPartToken> getPartTokenList() {
        // Returns the group's own list, so changes made by a caller change the group.
        return tokens;
    }

    /**
     * Returns the first token of a list as String-value.
     * <p/>
     * If there are at least two tokens, the first (enclosed by the outer brackets)
     * token is returned.
     */
    public String getFirstToken() {
        // Always index 0, whatever the number of tokens.
        return tokens.get(0).getValue();
    }

    /**
     * Returns a list of string values which contains the tokens'
     * string values.
     */
    public List<String> createStringList() {
        final List<String> resultInputList = new ArrayList<String>(getPartTokenList().size());
        for (final StatementPartToken token : getPartTokenList()){
            resultInputList.add(token.getValue());
        }
        return resultInputList;
    }

    /**
     * Returns a string where the tokens are enclosed in their original double
     * or single quotes. If a value contains such quotes they will be escaped
     * with a backslash.
     * <p/>
     * If an input value token doesn't contain quotes, the value will not be
     * enclosed in quotes.
     */
    public String reconstructQuotedInputString() {
        final StringBuilder sb = new StringBuilder();
        for (int i=0; i<tokens.size(); i++) {
            final StatementPartToken currentToken = tokens.get(i);
            // Tokens are joined by one space with no trailing space, e.g. unquoted a and
            // single-quoted b'c give a 'b\'c'.
            if (i < tokens.size() - 1) {
                sb.append(currentToken.reconstructQuotedInputString()).append(" ");
            }
            else {
                sb.append(currentToken.reconstructQuotedInputString());
            }
        }
        return sb.toString();
    }

    /**
     * Returns the value of the first token and returns null if it is enclosed within brackets
     * or is a value token.
     * <p/>
     * Note: For a single or simple token group it is assumed that we do not have meta tokens.
     */
    public String getMetaTokenName() {
        // Meta token are not enclosed within brackets
        final StatementPartToken firstToken = tokens.get(0);
        // OTHER and IDENTIFIER tokens both yield their value; null comes only from a bracketed or
        // VALUE first token.
        return (!firstToken.isInBrackets() && firstToken.getType() != StatementPartToken.Type.VALUE) ? firstToken.getValue() : null;
    }

    /**
     * Returns the value of the first token and returns null if it is enclosed within brackets
     * or is not an identifier token.
     */
    public String getIdentifierName() {
        // Function names are not enclosed within brackets
        final StatementPartToken firstToken = tokens.get(0);
        return (!firstToken.isInBrackets() && firstToken.getType() == StatementPartToken.Type.IDENTIFIER) ? firstToken.getValue() : null;
    }

    public StatementPartToken.Type getType() {
        // Null for an empty group instead of throwing.
        return !tokens.isEmpty() ? tokens.get(0).getType() : null;
    }

    public boolean isLastTokenEndsWithComma() {
        return tokens.get(tokens.size()-1).isEndsWithComma();
    }

    /**
     * The result always ends with ", " or " " after the last token, so strings of consecutive
     * groups can be appended directly. E.g. func1, FieldA, FieldB, with no comma on FieldB, gives
     * "func1(FieldA, FieldB) ".
     */
    public String createStatementString() {
        final StringBuilder sb = new StringBuilder();
        for (int i=0; i<tokens.size(); i++) {
            final StatementPartToken currentToken = tokens.get(i);

            // Several tokens are rendered as a call: the first token opens "(", the middle ones
            // are joined by ", " and only the last token closes ")".
            if (tokens.size() > 1) {
                // Outer brackets are not represented as an own token
                // Currently no identifier token
                // Example could be 'func1 (FieldA, FieldB)' or 'func2 (func3 (Z))'
                if (i == 0) {
                    // Outer brackets
                    // In most cases not a function token
                    if (currentToken.isInBrackets()) {
                        // Strange case
                        sb.append("(").append(currentToken.getValue()).append(", ");
                    }
                    else {
                        // E.g, function 'func1' (no brackets)
                        // Note: In most cases the first token is no function token
                        sb.append(currentToken.getValue()).append("(");
                    }
                }
                else if (i < tokens.size()-1) {
                    // Function arguments token in inner brackets
                    // E.g., 'FieldB' inner brackets
                    sb.append(currentToken.getValue()).append(", ");
                }
                else {
                    // Token enclosed in inner brackets with a closing bracket
                    // E.g., Z of a sub-function 'func2(func3 (Z))'
                    sb.append(currentToken.getValue()).append(")");
                    // The last token's comma flag decides the separator to the next group.
                    if (currentToken.isEndsWithComma()) {
                        sb.append(", ");
                    }
                    else {
                        sb.append(" ");
                    }
                }
            }
            else {
                // Single statement part token
                if (currentToken.isInBrackets()) {
                    // Strange case, single bracket ??
                    sb.append("(").append(currentToken.getValue()).append(")");
                }
                else {
                    sb.append(currentToken.getValue());
                }
                // A single token takes the same trailing separator rule as the last token of a
                // multi-token group.
                if (currentToken.isEndsWithComma()) {
                    sb.append(", ");
                }
                else {
                    sb.append(" ");
                }
            }
        }
        return sb.toString();
    }

    public boolean consistsOfOneQuotedToken() {
        // True only for exactly one token that has either quote flag set.
        return getPartTokenList().size() == 1 && getPartTokenList().get(0).isInQuotes();
    }
}
