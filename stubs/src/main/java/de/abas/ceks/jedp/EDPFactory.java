// Stand-in for the abas EDP client library (stubs/: it cannot be had here); it runs over standin.abas.AbasSystem.
package de.abas.ceks.jedp;

public final class EDPFactory {
    private EDPFactory() {
    }

    public static EDPSession createEDPSession() {
        return new EDPSession();
    }
}
