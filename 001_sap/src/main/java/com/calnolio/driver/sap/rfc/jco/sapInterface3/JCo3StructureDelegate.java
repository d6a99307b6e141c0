/*
 * Adapts a JCo 3 structure to the structure interface. The field count and names come from its
 * metadata, while values are read and written through the record superclass.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoStructureDelegate;
import com.sap.conn.jco.JCoStructure;

public final class JCo3StructureDelegate extends JCo3RecordDelegate implements JCoStructureDelegate
{
  private final JCoStructure structure;

  public JCo3StructureDelegate( JCoStructure structure )
  {
    super( structure );
    this.structure = structure;
  }

  @Override
  public int getNumFields()
  {
    return structure.getMetaData().getFieldCount();
  }

  @Override
  public String getName( int index )
  {
    return structure.getMetaData().getName( index );
  }
}
