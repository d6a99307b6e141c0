/*
 * Function template: it creates executable function delegates and exposes the metadata of its
 * import, export and table parameter lists, each of which may be null.
 */
package com.calnolio.driver.sap.rfc.jco;

import com.calnolio.driver.sap.util.exceptions.SAPException;

import org.jetbrains.annotations.Nullable;

public interface JCoFunctionTemplateDelegate {

    JCoFunctionDelegate getFunction() throws SAPException;

    @Nullable
    JCoMetaDataDelegate getImportParameterList();

    @Nullable
    JCoMetaDataDelegate getExportParameterList();

    @Nullable
    JCoMetaDataDelegate getTableParameterList();
}
