// Stand-in for the host data platform's SQL exception with message data (stubs/: the host cannot be had here).
package ln.base_data.exception;

import ln.base_data.Data;

/** Unchecked, as the host's is. */
public class LNSQLException extends RuntimeException {
    private final Data<?> messageData;

    public LNSQLException(final Data<?> message) {
        super(String.valueOf(message));
        this.messageData = message;
    }

    public LNSQLException(final Exception cause) {
        super(String.valueOf(LNException.getMessageDataFrom(cause)), cause);
        this.messageData = LNException.getMessageDataFrom(cause);
    }

    public Data<?> getMessageData() {
        return messageData;
    }
}
