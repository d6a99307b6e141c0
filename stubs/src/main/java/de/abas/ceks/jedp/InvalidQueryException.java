// Stand-in for the abas EDP client library (stubs/: it cannot be had here); it runs over standin.abas.AbasSystem.
package de.abas.ceks.jedp;

public class InvalidQueryException extends Exception {
    public InvalidQueryException(final String message) {
        super(message);
    }
}
