// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco.ext;

import java.util.Properties;

/**
 * Only some of the property keys of SAP JCo 3's interface are declared here; JCO_MSHOST and
 * JCO_SAPROUTER, for example, are absent.
 */
public interface DestinationDataProvider {
    String JCO_CLIENT = "jco.client.client";
    String JCO_USER = "jco.client.user";
    String JCO_PASSWD = "jco.client.passwd";
    String JCO_LANG = "jco.client.lang";
    String JCO_ASHOST = "jco.client.ashost";
    String JCO_SYSNR = "jco.client.sysnr";
    String JCO_GROUP = "jco.client.group";
    String JCO_SNC_MODE = "jco.client.snc_mode";
    String JCO_SNC_PARTNERNAME = "jco.client.snc_partnername";
    String JCO_SNC_QOP = "jco.client.snc_qop";
    String JCO_SNC_MYNAME = "jco.client.snc_myname";
    String JCO_SNC_LIB = "jco.client.snc_lib";

    Properties getDestinationProperties(String destinationName) throws DataProviderException;

    boolean supportsEvents();

    void setDestinationDataEventListener(DestinationDataEventListener listener);
}
