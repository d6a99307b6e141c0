/*
 * Reads UTF-8 lines from standard input until the stream ends, splits each one into
 * whitespace-separated words and hands the line and its words to a handler, so one bad line
 * doesn't end the loop.
 */
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the examples' statements, one a line, from standard input.
 */
final class Console {
    interface LineHandler {
        void handle(String line, String[] words) throws Exception;
    }

    private Console() {
    }

    /** Hands each non-blank line on; an error prints its message and the next line is read. */
    static void eachLine(final LineHandler handler) throws IOException {
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // After trimming, a blank line splits into one empty word, which the check below
            // skips; the handler still gets the untrimmed line.
            final String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty())
                continue;
            try {
                handler.handle(line, words);
            } catch (final Exception e) {
                System.out.println("ERROR: " + (e instanceof InvocationTargetException ? e.getCause() : e).getMessage());
            }
        }
    }
}
