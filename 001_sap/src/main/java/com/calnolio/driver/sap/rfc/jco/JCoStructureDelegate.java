/*
 * A record whose fields can be counted and named by index.
 */
package com.calnolio.driver.sap.rfc.jco;

public interface JCoStructureDelegate extends JCoRecordDelegate {

    int getNumFields();

    String getName(int index);
}
