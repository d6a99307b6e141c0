// Stand-in for the host data platform's user abort (stubs/: the host cannot be had here).
package com.calnolio.lisa.util.interrupt;

public class UserAbortedException extends Exception {
    public UserAbortedException(final String message) {
        super(message);
    }
}
