// Stand-in for the host data platform's exception helpers (stubs/: the host cannot be had here).
package ln.base_data.exception;

import ln.base_data.Data;
import ln.base_data.text.Text;

public final class LNException {
    private LNException() {
    }

    /** The message data an exception carries, or its message as text. */
    public static Data<?> getMessageDataFrom(final Throwable e) {
        if (e instanceof LNCheckedException)
            return ((LNCheckedException) e).getMessageData();
        if (e instanceof LNSQLException)
            return ((LNSQLException) e).getMessageData();
        return Text.safeValueOf(e.getMessage() != null ? e.getMessage() : e.toString());
    }
}
