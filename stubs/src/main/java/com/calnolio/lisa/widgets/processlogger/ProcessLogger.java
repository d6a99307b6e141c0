// Stand-in for the host data platform's process logger (stubs/: the host cannot be had here).
package com.calnolio.lisa.widgets.processlogger;

import ln.base_data.Data;

/** Writes a process's log lines to standard error. */
public class ProcessLogger {
    public void logInfo(final Data<?> message) {
        System.err.println("INFO: " + message);
    }

    public void logDebugWithDebugDetails(final Data<?> message, final Data<?> details) {
        System.err.println("DEBUG: " + message + "\n" + details);
    }
}
