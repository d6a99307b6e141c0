package com.calnolio.driver.sap;

import com.calnolio.driver.sap.rfc.jco.JCoCreator;
import com.calnolio.driver.sap.rfc.jco.sapInterface2.JCo2Creator;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

/**
 * Connector for SAP R/3 ERP system. This connector uses the interface SAP JCO 2.x.
 */
public class SAPDriver extends SAPDriverBase
{

    /**
     * Constructor method for SAPDriver
     * 
     * @param config - the JDBCConnectionConfig
     */
    public SAPDriver(final JDBCConnectionConfig config)
    {
        super(config);
    }

    /**
     * Each call returns a new JCo 2.x creator, so this driver builds its RFC objects through the
     * 2.x interface.
     */
    @Override
    JCoCreator getCreator()
    {
        return new JCo2Creator();
    }
}
