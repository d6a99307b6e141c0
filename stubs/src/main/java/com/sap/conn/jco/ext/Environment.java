// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco.ext;

public final class Environment {
    private static DestinationDataProvider provider;

    private Environment() {
    }

    public static synchronized boolean isDestinationDataProviderRegistered() {
        return provider != null;
    }

    /** Only one provider may be registered. */
    public static synchronized void registerDestinationDataProvider(final DestinationDataProvider newProvider) {
        if (provider != null)
            throw new IllegalStateException("DestinationDataProvider already registered");
        provider = newProvider;
    }

    public static synchronized DestinationDataProvider getDestinationDataProvider() {
        return provider;
    }
}
