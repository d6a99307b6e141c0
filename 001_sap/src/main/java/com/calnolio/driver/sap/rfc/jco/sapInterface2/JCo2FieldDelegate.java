/*
 * Wraps a JCo 2 field and answers isStructure by asking that field.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoFieldDelegate;
import com.sap.mw.jco.JCO;

public final class JCo2FieldDelegate implements JCoFieldDelegate {
    private final JCO.Field field;

    public JCo2FieldDelegate(JCO.Field field) {
        this.field = field;
    }

    @Override
    public boolean isStructure() {
        return field.isStructure();
    }
}
