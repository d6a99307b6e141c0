/*
 * Looks up a function template by name and reports failure as SAPException.
 */
package com.calnolio.driver.sap.rfc.jco;

import com.calnolio.driver.sap.util.exceptions.SAPException;

public interface JCoRepositoryDelegate {

    JCoFunctionTemplateDelegate getFunctionTemplate(String name) throws SAPException;
}
