// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco;

import java.util.HashSet;
import java.util.Set;

/**
 * Marks the calls of a thread between begin and end as one stateful session.
 */
public final class JCoContext {
    private static final ThreadLocal<Set<JCoDestination>> SESSIONS = ThreadLocal.withInitial(HashSet::new);

    private JCoContext() {
    }

    public static void begin(final JCoDestination destination) {
        SESSIONS.get().add(destination);
    }

    public static void end(final JCoDestination destination) throws JCoException {
        if (!SESSIONS.get().remove(destination))
            throw new JCoException("JCO_ERROR_ILLEGAL_STATE", "No stateful session was begun for the destination");
    }
}
