// Stand-in for the host data platform's log (stubs/: the host cannot be had here).
package ln.base_log;

import ln.base_data.Data;

public final class Logger {
    private Logger() {
    }

    public static void fatal(final Data<?> message) {
        System.err.println("FATAL: " + message);
    }

    public static void fatal(final Throwable e) {
        System.err.println("FATAL: " + e);
    }
}
