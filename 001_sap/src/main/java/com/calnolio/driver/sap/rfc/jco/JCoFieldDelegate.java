/*
 * A single parameter field, which can only be asked whether it is a structure.
 */
package com.calnolio.driver.sap.rfc.jco;

public interface JCoFieldDelegate {

    boolean isStructure();
}
