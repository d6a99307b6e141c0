package com.calnolio.driver.sap;

import com.calnolio.driver.sap.rfc.jco.JCoCreator;
import com.calnolio.driver.sap.rfc.jco.sapInterface3.JCo3Creator;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

/**
 * Connector for SAP R/3 ERP system. This connector uses the interface SAP JCO 3.x.
 */
public final class SAPDriverV3 extends SAPDriverBase
{

    /**
     * Constructor method for SAPDriverV3
     * 
     * @param config - the JDBCConnectionConfig
     */
    public SAPDriverV3(final JDBCConnectionConfig config)
    {
        super(config);
    }

    /**
     * Same hook as in SAPDriver, but each call returns a new JCo 3.x creator, so this driver uses
     * the 3.x interface.
     */
    @Override
    JCoCreator getCreator()
    {
        return new JCo3Creator();
    }
}
