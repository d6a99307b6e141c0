/*
 * Adapts a JCo 3 table to the table interface. The row count, current row and row appending go to
 * the table, while field values go through the record superclass on the current row.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;
import com.sap.conn.jco.JCoTable;

public final class JCo3TableDelegate extends JCo3RecordDelegate implements JCoTableDelegate
{

  private final JCoTable table;

  public JCo3TableDelegate( JCoTable table )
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
    // Later getValue and setValue calls inherited from the record superclass read and write this
    // row.
    table.setRow( row );
  }

  @Override
  public void appendRows( int rowCount )
  {
    table.appendRows( rowCount );
  }
}
