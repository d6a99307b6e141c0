/*
 * Wraps a JCo 3 field so callers can ask whether it holds a structure without depending on JCo 3
 * types.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoFieldDelegate;
import com.sap.conn.jco.JCoField;

public final class JCo3FieldDelegate implements JCoFieldDelegate
{
  private final JCoField field;

  public JCo3FieldDelegate( JCoField field )
  {
    this.field = field;
  }

  @Override
  public boolean isStructure()
  {
    return field.isStructure();
  }
}
