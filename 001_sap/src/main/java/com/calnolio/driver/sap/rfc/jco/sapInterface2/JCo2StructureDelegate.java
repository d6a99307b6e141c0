/*
 * Adapts a JCo 2 structure to the shared structure interface. The same object goes to the record
 * superclass for value access and is kept here for the field count and field names.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoStructureDelegate;
import com.sap.mw.jco.JCO;

import org.jetbrains.annotations.NotNull;

public final class JCo2StructureDelegate extends JCo2RecordDelegate implements JCoStructureDelegate
{
  @NotNull private final JCO.Structure structure;

  public JCo2StructureDelegate( @NotNull JCO.Structure structure )
  {
    super( structure );
    this.structure = structure;
  }

  @Override
  public int getNumFields()
  {
    return structure.getNumFields();
  }

  @Override
  public String getName( int index )
  {
    return structure.getName( index );
  }
}
