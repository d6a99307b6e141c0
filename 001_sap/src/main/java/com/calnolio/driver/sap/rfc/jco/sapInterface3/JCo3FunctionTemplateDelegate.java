/*
 * Wraps a JCo 3 function template obtained from JCo3RepositoryDelegate. getFunction creates an
 * executable function from the template and wraps it in a JCo3FunctionDelegate. The three
 * parameter-list getters expose the template's import, export and table metadata as
 * JCo3MetaDataDelegate objects and may return null.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionTemplateDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoMetaDataDelegate;
import com.calnolio.driver.sap.util.NullUtil;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoFunctionTemplate;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.Nullable;

public final class JCo3FunctionTemplateDelegate implements JCoFunctionTemplateDelegate
{
  private final JCoFunctionTemplate functionTemplate;

  public JCo3FunctionTemplateDelegate( JCoFunctionTemplate functionTemplate )
  {
    this.functionTemplate = functionTemplate;
  }

  @Override
  public JCoFunctionDelegate getFunction() throws SAPException
  {
    JCoFunction function = functionTemplate.getFunction();
    // A null function becomes an SAPException that names the template, so callers of getFunction
    // never receive null.
    if( function == null )
    {
      throw new SAPException(
       UIText.textDE( "Die SAP-RFC-Funktion '%1' konnte im Funktiontemplate nicht gefunden werden!" )
        .param( "%1", Text.safeValueOf( functionTemplate.getName() ) )
        .build() );
    }
    return new JCo3FunctionDelegate( function );
  }

  @Nullable
  @Override
  public JCoMetaDataDelegate getImportParameterList()
  {
    // Template metadata describes parameters without holding values; lists that carry values come
    // from the function that getFunction returns.
    return NullUtil.createOrNull( functionTemplate::getImportParameterList, JCo3MetaDataDelegate::new );
  }

  @Nullable
  @Override
  public JCoMetaDataDelegate getExportParameterList()
  {
    return NullUtil.createOrNull( functionTemplate::getExportParameterList, JCo3MetaDataDelegate::new );
  }

  @Nullable
  @Override
  public JCoMetaDataDelegate getTableParameterList()
  {
    return NullUtil.createOrNull( functionTemplate::getTableParameterList, JCo3MetaDataDelegate::new );
  }
}
