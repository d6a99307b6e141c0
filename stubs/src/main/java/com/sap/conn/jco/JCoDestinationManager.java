// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco;

import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

import standin.sap.SapSystem;

public final class JCoDestinationManager {
    private JCoDestinationManager() {
    }

    /** Logs on with the properties that the registered provider has for the name. */
    public static JCoDestination getDestination(final String name) throws JCoException {
        final Properties properties = Environment.getDestinationDataProvider() == null ? null
                : Environment.getDestinationDataProvider().getDestinationProperties(name);
        if (properties == null)
            throw new JCoException("JCO_ERROR_RESOURCE", "Destination " + name + " does not exist");
        try {
            SapSystem.logon(properties);
        } catch (final IllegalArgumentException e) {
            throw new JCoException("JCO_ERROR_LOGON_FAILURE", e.getMessage());
        }
        return new JCoDestination() {
            @Override
            public String getDestinationName() {
                return name;
            }

            @Override
            public JCoRepository getRepository() {
                return name2 -> SapSystem.get().getTemplate(name2);
            }
        };
    }
}
