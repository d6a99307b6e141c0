/*
 * Wraps a JCo 3 parameter list so callers can read and set parameters by name. Structure and table
 * parameters are wrapped in JCo3StructureDelegate and JCo3TableDelegate, while scalar values are
 * set and read directly. The setters take the value first and the name second, the reverse of
 * JCo's order, and pass both on in JCo's order.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoFieldDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoStructureDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;
import com.calnolio.driver.sap.util.NullUtil;
import com.sap.conn.jco.JCoParameterList;

import org.jetbrains.annotations.Nullable;

public final class JCo3ParameterListDelegate implements JCoParameterListDelegate
{
  private final JCoParameterList parameterList;

  public JCo3ParameterListDelegate( JCoParameterList parameterList )
  {
    this.parameterList = parameterList;
  }

  @Override
  public boolean hasField( String name )
  {
    // Asks the metadata rather than calling getField, so an unknown name yields false instead of
    // the exception that JCo raises for an unknown field.
    return parameterList.getMetaData().hasField( name );
  }

  @Override
  public JCoFieldDelegate getField( String name )
  {
    return new JCo3FieldDelegate( parameterList.getField( name ) );
  }

  @Nullable
  @Override
  public JCoStructureDelegate getStructure( String name )
  {
    return NullUtil.createOrNull( () -> parameterList.getStructure( name ), JCo3StructureDelegate::new );
  }

  @Override
  public void setValue( String value, String name )
  {
    parameterList.setValue( name, value );
  }

  @Override
  public void setValue( char value, String name )
  {
    parameterList.setValue( name, value );
  }

  @Override
  public void setValue( int value, String name )
  {
    parameterList.setValue( name, value );
  }

  @Nullable
  @Override
  public JCoTableDelegate getTable( String name )
  {
    return NullUtil.createOrNull( () -> parameterList.getTable( name ), JCo3TableDelegate::new );
  }

  @Override
  public Object getValue( String name )
  {
    return parameterList.getValue( name );
  }

  @Override
  public void setActive( boolean active, String name )
  {
    // An inactive parameter is left out when JCo sends the call, so the SAP side sees it as not
    // supplied.
    parameterList.setActive( name, active );
  }

  @Override
  public String getString( String name )
  {
    return parameterList.getString( name );
  }
}
