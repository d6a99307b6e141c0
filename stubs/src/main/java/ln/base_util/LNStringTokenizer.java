// Stand-in for the host data platform's tokenizer (stubs/: the host cannot be had here).
package ln.base_util;

import java.util.StringTokenizer;

public final class LNStringTokenizer {
    private final String[] tokens;

    public LNStringTokenizer(final String text, final String delimiters) {
        final StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
        tokens = new String[tokenizer.countTokens()];
        for (int i = 0; i < tokens.length; i++)
            tokens[i] = tokenizer.nextToken();
    }

    public String[] getTokens() {
        return tokens;
    }
}
