/*
 * Base wrapper for a JCo 3 record, giving value and string access by index or by name.
 * JCo3StructureDelegate and JCo3TableDelegate extend it and pass their structure or table up, so
 * for a table these calls act on the current row.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoRecordDelegate;
import com.sap.conn.jco.JCoRecord;

public class JCo3RecordDelegate implements JCoRecordDelegate
{
  private final JCoRecord record;

  public JCo3RecordDelegate( JCoRecord record )
  {
    this.record = record;
  }

  @Override
  public Object getValue( int index )
  {
    return record.getValue( index );
  }

  @Override
  public Object getValue( String name )
  {
    return record.getValue( name );
  }

  @Override
  public String getString( String name )
  {
    return record.getString( name );
  }

  @Override
  public String getString( int index )
  {
    return record.getString( index );
  }

  /**
   * Takes the value first and the index second, the reverse of JCoRecord.setValue.
   */
  @Override
  public void setValue( String value, int index )
  {
    record.setValue( index, value );
  }

  @Override
  public void setValue( String value, String name )
  {
    record.setValue( name, value );
  }

  @Override
  public byte[] getByteArray( int index )
  {
    return record.getByteArray( index );
  }

  @Override
  public int getInt( String name )
  {
    return record.getInt( name );
  }
}
