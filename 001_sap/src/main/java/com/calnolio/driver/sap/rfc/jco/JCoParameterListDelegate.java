/*
 * Named access to a function's import, export or table parameters. Scalar values are read and set
 * by name, while structures and tables are returned as their own delegates and may be null.
 */
package com.calnolio.driver.sap.rfc.jco;

import org.jetbrains.annotations.Nullable;

public interface JCoParameterListDelegate {

    boolean hasField(String fieldName);

    JCoFieldDelegate getField(String name);

    @Nullable
    JCoStructureDelegate getStructure(String name);

    /**
     * The value comes first, then the name, as in JCoRecordDelegate.setValue.
     */
    void setValue(String value, String name);

    void setValue(char value, String name);

    void setValue(int value, String name);

    @Nullable
    JCoTableDelegate getTable(String name);

    Object getValue(String name);

    /**
     * Marks a parameter active or inactive by name; the flag comes before the name, just as the
     * value does in setValue.
     */
    void setActive(boolean active, String name);

    String getString(String name);
}
