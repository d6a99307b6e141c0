/*
 * Looks up JCo 3 function templates by name in a repository that JCo3ClientDelegate obtains from
 * its destination, and wraps each one in a JCo3FunctionTemplateDelegate. A JCoException and a
 * missing template both become an SAPException with the same message, which names the function.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoFunctionTemplateDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoRepositoryDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunctionTemplate;
import com.sap.conn.jco.JCoRepository;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

public final class JCo3RepositoryDelegate implements JCoRepositoryDelegate
{
  private final JCoRepository repository;

  public JCo3RepositoryDelegate( JCoRepository repository )
  {
    this.repository = repository;
  }

  @Override
  public JCoFunctionTemplateDelegate getFunctionTemplate( String functionName ) throws SAPException
  {
    JCoFunctionTemplate functionTemplate;
    try
    {
      // The name is upper-cased before the lookup, so "rfc_read_table" and "RFC_READ_TABLE" find
      // the same template; a null name throws NullPointerException here.
      functionTemplate = repository.getFunctionTemplate( functionName.toUpperCase() );
    }
    catch( JCoException pError )
    {
      throw new SAPException(
       UIText.textDE( "Das SAP-RFC-Funktiontemplate für die Funktion '%1' konnte nicht erstellt werden!" )
        .param( "%1", Text.safeValueOf( functionName ) )
        .build(), pError );
    }
    if( functionTemplate == null )
    {
      throw new SAPException(
       UIText.textDE( "Das SAP-RFC-Funktiontemplate für die Funktion '%1' konnte nicht erstellt werden!" )
        .param( "%1", Text.safeValueOf( functionName ) )
        .build() );
    }
    return new JCo3FunctionTemplateDelegate( functionTemplate );
  }
}
