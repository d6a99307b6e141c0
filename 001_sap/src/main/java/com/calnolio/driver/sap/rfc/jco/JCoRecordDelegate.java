package com.calnolio.driver.sap.rfc.jco;

public interface JCoRecordDelegate {
    Object getValue(int index);

    Object getValue(String name);

    String getString(String name);

    String getString(int index);

    /**
     * The name comes first here, the reverse of JCoParameterListDelegate.setValue.
     */
    void setValue(String name, int value);

    void setValue(String name, String value);

    byte[] getByteArray(int index);

    int getInt(String name);
}
