// Stand-in for the abas EDP client library (stubs/: it cannot be had here); it runs over standin.abas.AbasSystem.
package de.abas.ceks.jedp;

import standin.abas.AbasSystem;

/**
 * A session with one mandant. Host, port, password and client name are not checked.
 */
public class EDPSession {
    private AbasSystem system;

    EDPSession() {
    }

    public void beginSession(final String host, final int port, final String mandant, final String password,
            final String appName) throws CantBeginSessionException {
        system = AbasSystem.open(mandant);
        if (system == null)
            throw new CantBeginSessionException("Mandant '" + mandant + "' not found on " + host + ":" + port);
    }

    public void endSession() {
        system = null;
    }

    public EDPQuery createQuery() {
        return new EDPQuery(this);
    }

    AbasSystem getSystem() {
        if (system == null)
            throw new IllegalStateException("no session");
        return system;
    }
}
