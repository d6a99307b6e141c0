// Stand-in for the host data platform's checked exception with message data (stubs/: the host cannot be had here).
package ln.base_data.exception;

import ln.base_data.Data;

public class LNCheckedException extends Exception {
    private final Data<?> messageData;

    public LNCheckedException(final Data<?> message, final Throwable cause) {
        super(String.valueOf(message), cause);
        this.messageData = message;
    }

    public LNCheckedException(final Data<?> message) {
        this(message, null);
    }

    public LNCheckedException(final Throwable cause) {
        this(LNException.getMessageDataFrom(cause), cause);
    }

    public Data<?> getMessageData() {
        return messageData;
    }
}
