/*
 * Wraps a JCo 2 parameter list and forwards named reads and writes to it. Structures and tables go
 * through NullUtil.createOrNull into their own delegates or null, while getField always wraps
 * whatever the list returns.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoFieldDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoStructureDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;
import com.calnolio.driver.sap.util.NullUtil;
import com.sap.mw.jco.JCO;

import org.jetbrains.annotations.Nullable;

public final class JCo2ParameterListDelegate implements JCoParameterListDelegate {
    private final JCO.ParameterList parameterList;

    public JCo2ParameterListDelegate(JCO.ParameterList parameterList) {
        this.parameterList = parameterList;
    }

    @Override
    public boolean hasField(String fieldName) {
        return parameterList.hasField(fieldName);
    }

    @Override
    public JCoFieldDelegate getField(String name) {
        return new JCo2FieldDelegate(parameterList.getField(name));
    }

    /**
     * The overload is chosen at compile time from the argument's type: passing 'X' uses the char
     * variant, and passing 1 uses the int variant.
     */
    @Override
    public void setValue(String value, String name) {
        parameterList.setValue(value, name);
    }

    @Override
    public void setValue(char value, String name) {
        parameterList.setValue(value, name);
    }

    @Override
    public void setValue(int value, String name) {
        parameterList.setValue(value, name);
    }

    @Nullable
    @Override
    public JCoTableDelegate getTable(String name) {
        // Each call builds a new table wrapper over the list's table.
        return NullUtil.createOrNull(
                () -> parameterList.getTable(name), 
                JCo2TableDelegate::new
        );
    }

    @Nullable
    @Override
    public JCoStructureDelegate getStructure(String name) {
        return NullUtil.createOrNull(
                () -> parameterList.getStructure(name), 
                JCo2StructureDelegate::new
        );
    }

    @Override
    public Object getValue(String name) {
        return parameterList.getValue(name);
    }

    @Override
    public void setActive(boolean active, String fieldName) {
        // Forwards the flag first and the field name second, matching JCo's own argument order.
        parameterList.setActive(active, fieldName);
    }

    @Override
    public String getString(String name) {
        return parameterList.getString(name);
    }
}
