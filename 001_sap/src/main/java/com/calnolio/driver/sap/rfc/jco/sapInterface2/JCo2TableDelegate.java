/*
 * Adapts a JCo 2 table to the shared table interface. Field values go through the record
 * superclass, while the row count, row cursor and row appending go straight to the wrapped table.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;
import com.sap.mw.jco.JCO;

import org.jetbrains.annotations.NotNull;

public final class JCo2TableDelegate extends JCo2RecordDelegate implements JCoTableDelegate
{
  @NotNull private final JCO.Table table;

  public JCo2TableDelegate( @NotNull JCO.Table table )
  {
    super( table );
    this.table = table;
  }

  @Override
  public int getNumRows()
  {
    return table.getNumRows();
  }

  @Override
  public void setRow( int row )
  {
    table.setRow( row );
  }

  @Override
  public void appendRows( int rowCount )
  {
    table.appendRows( rowCount );
  }
}
