package com.calnolio.driver.sap.util.parsers;

/**
 * Represents the key of a {@link StatementPart}.
 */
public class StatementPartKey {
    /**
     * Marks a key whose part accepts any number of tokens; check for this value before using
     * maxTokens as a count.
     */
    public static final int INFINITE_TOKENS = -1;

    private String name;
    private Type type;
    private int maxTokens;
    private boolean containsReservedKeywordsFlag;
    private boolean optional;

    public StatementPartKey(final String name, final Type type, final int maxTokens, final boolean containsReservedKeywordsFlag, final boolean optional) {
        this.name = name;
        this.type = type;
        this.maxTokens = maxTokens;
        this.containsReservedKeywordsFlag = containsReservedKeywordsFlag;
        this.optional = optional;
    }

    @Override
    public String toString() {
        return name;
    }

    public Type getType() {
        return type;
    }

    /**
     * The minimum depends only on the type: NONE and SIMPLE_TOKENIZER need 1 token, KEY_VALUES
     * needs 2. maxTokens plays no part.
     */
    public int getMinTokens() {
        if (getType() == Type.NONE || getType() == Type.SIMPLE_TOKENIZER) {
            // Statement parts without details hold the entire rest of the input string, therefore there is at least one token
            return 1;
        }
        else {
            // min = 1 for the identifier name token and min = 1 value token
            return 2;
        }
    }

    public int getMaxTokens() {
        return maxTokens;
    }

    /**
     * Returns whether this part contains reserved keywords (like "GROUP BY")
     */
    public boolean containsReservedKeywords() {
        return containsReservedKeywordsFlag;
    }

    public boolean isOptional() {
        return this.optional;
    }

    public String getName() {
        return name;
    }

    public enum Type {
        NONE,
        KEY_VALUES,
        SIMPLE_TOKENIZER
    }
}
