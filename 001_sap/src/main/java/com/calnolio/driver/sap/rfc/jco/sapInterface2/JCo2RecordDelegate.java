/*
 * Wraps a JCo 2 record and forwards every read and write, by index or by field name, to it
 * unchanged. Unlike the other wrappers here, this class is not final.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoRecordDelegate;
import com.sap.mw.jco.JCO;

public class JCo2RecordDelegate implements JCoRecordDelegate {
    private final JCO.Record record;

    /**
     * No null check is made, and every method uses the record directly.
     */
    public JCo2RecordDelegate(JCO.Record record) {
        this.record = record;
    }

    @Override
    public Object getValue(int index) {
        return record.getValue(index);
    }

    @Override
    public Object getValue(String name) {
        return record.getValue(name);
    }

    @Override
    public String getString(String name) {
        return record.getString(name);
    }

    @Override
    public String getString(int index) {
        return record.getString(index);
    }

    @Override
    public void setValue(String value, int index) {
        record.setValue(value, index);
    }

    @Override
    public void setValue(String value, String name) {
        record.setValue(value, name);
    }

    @Override
    public byte[] getByteArray(int index) {
        return record.getByteArray(index);
    }

    @Override
    public int getInt(String name) {
        // The conversion of the named field to int is done by JCo.
        return record.getInt(name);
    }
}
