/*
 * Wraps a JCo 3 function, the object that JCo3ClientDelegate executes. Each of the three
 * parameter-list getters passes the matching JCo list and the JCo3ParameterListDelegate
 * constructor to NullUtil.createOrNull, and each may return null.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTypeUtil;
import com.calnolio.driver.sap.util.NullUtil;
import com.sap.conn.jco.JCoFunction;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public final class JCo3FunctionDelegate implements JCoFunctionDelegate
{
  private final JCoFunction function;

  public JCo3FunctionDelegate( JCoFunction function )
  {
    this.function = function;
  }

  @Override
  public String getName()
  {
    return function.getName();
  }

  @Nullable
  @Override
  public JCoParameterListDelegate getExportParameterList()
  {
    return NullUtil.createOrNull( function::getExportParameterList, JCo3ParameterListDelegate::new );
  }

  @Nullable
  @Override
  public JCoParameterListDelegate getImportParameterList()
  {
    return NullUtil.createOrNull( function::getImportParameterList, JCo3ParameterListDelegate::new );
  }

  @Nullable
  @Override
  public JCoParameterListDelegate getTableParameterList()
  {
    return NullUtil.createOrNull( function::getTableParameterList, JCo3ParameterListDelegate::new );
  }

  @Override
  public void callFunctionIgnoreJCoException( Consumer<JCoFunctionDelegate> code )
  {
    // Runs the consumer on this delegate at once, with no try or catch around it.
    code.accept( this );
  }

  @Override
  public JCoTypeUtil getJCoTypeUtil()
  {
    // A new JCo3TypeUtil instance is built on each call.
    return new JCo3TypeUtil();
  }

  /**
   * Package-private so that JCo3ClientDelegate can reach the raw JCoFunction to execute it, while
   * callers outside the package see only the delegate interface.
   */
  JCoFunction getJCoFunction()
  {
    return function;
  }
}
