/*
 * Index-based description of a parameter list's fields. A field can carry nested metadata, and its
 * type codes are read through the accompanying type util.
 */
package com.calnolio.driver.sap.rfc.jco;

import org.jetbrains.annotations.Nullable;

public interface JCoMetaDataDelegate {

    int getFieldCount();

    @Nullable
    JCoMetaDataDelegate getMetaData(int index);

    String getName(int index);

    int getType(int index);

    int getLength(int index);

    int getDecimals(int index);

    String getDescription(int index);

    boolean isOptional(int index);

    JCoTypeUtil getJCoTypeUtil();
}
