/*
 * Wraps JCo 3 metadata of a parameter list, structure or class, giving access by index to field
 * names, types, lengths, decimals and descriptions. getMetaData descends into a field's nested
 * metadata and wraps it the same way. This lets callers walk nested structures and tables field by
 * field.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoMetaDataDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTypeUtil;
import com.sap.conn.jco.JCoClassMetaData;
import com.sap.conn.jco.JCoListMetaData;
import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoRecordMetaData;

import org.jetbrains.annotations.Nullable;

public final class JCo3MetaDataDelegate implements JCoMetaDataDelegate
{
  private final JCoMetaData metaData;

  public JCo3MetaDataDelegate( JCoMetaData metaData )
  {
    this.metaData = metaData;
  }

  @Override
  public int getFieldCount()
  {
    return metaData.getFieldCount();
  }

  @Nullable
  @Override
  public JCoMetaDataDelegate getMetaData( int index )
  {
    // Class metadata is tried before record metadata. For a field that has neither, null is
    // returned, so callers must check for null before descending.
    JCoClassMetaData classMetaData = metaData.getClassMetaData( index );
    if( classMetaData != null )
    {
      return new JCo3MetaDataDelegate( classMetaData );
    }
    else
    {
      JCoRecordMetaData recordMetaData = metaData.getRecordMetaData( index );
      if( recordMetaData != null )
      {
        return new JCo3MetaDataDelegate( recordMetaData );
      }
      else
      {
        return null;
      }
    }
  }

  @Override
  public String getName( int index )
  {
    return metaData.getName( index );
  }

  @Override
  public int getType( int index )
  {
    return metaData.getType( index );
  }

  @Override
  public int getLength( int index )
  {
    return metaData.getLength( index );
  }

  @Override
  public int getDecimals( int index )
  {
    return metaData.getDecimals( index );
  }

  @Override
  public String getDescription( int index )
  {
    return metaData.getDescription( index );
  }

  @Override
  public boolean isOptional( int index )
  {
    // Only list metadata, the kind that describes parameter lists, carries an optional flag. For
    // any other metadata, such as the fields of a structure or table, the result is false.
    if( metaData instanceof JCoListMetaData )
    {
      return ( (JCoListMetaData) metaData ).isOptional( index );
    }
    else
    {
      return false;
    }
  }

  @Override
  public JCoTypeUtil getJCoTypeUtil()
  {
    return new JCo3TypeUtil();
  }
}
