package com.calnolio.driver.sap.rfc.jco;

public interface JCoRecordDelegate {
    Object getValue(int index);

    Object getValue(String name);

    String getString(String name);

    String getString(int index);

    /**
     * The value comes first, then the field's index or name, as in JCoParameterListDelegate.setValue.
     */
    void setValue(String value, int index);

    void setValue(String value, String name);

    byte[] getByteArray(int index);

    int getInt(String name);
}
