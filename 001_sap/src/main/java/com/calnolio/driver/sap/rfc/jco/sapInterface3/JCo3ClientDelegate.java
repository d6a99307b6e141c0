/*
 * Wraps a JCo 3 destination as the client that runs RFC functions. JCo3Creator builds it from a
 * destination name that JCo3DestinationDataProvider resolves. execute runs each function inside a
 * stateful JCoContext that is begun and ended on this destination, and turns any JCoException into
 * an SAPException with a German message. getRepositoryDelegate opens the repository that
 * JCo3RepositoryDelegate uses to look up function templates.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoClientDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoRepositoryDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;

import ln.base_data.exception.LNException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;

/**
 * JCo 3 client. The destination takes the place of an explicit connection, so connect and reset
 * do nothing, and disconnect only drops the destination's properties.
 */
public final class JCo3ClientDelegate implements JCoClientDelegate
{
  private final JCoDestination destination;

  JCo3ClientDelegate( JCoDestination destination )
  {
    this.destination = destination;
  }

  @Override
  public void connect()
  {
    // Bei JCo 3 ohne Funktion.
  }

  @Override
  public void execute( JCoFunctionDelegate function ) throws SAPException
  {
    // The function must be a JCo3FunctionDelegate, because the cast below reaches its wrapped
    // JCoFunction; any other delegate fails with ClassCastException.
    try
    {
      // JCoContext.begin binds the call to one connection of the destination. The finally block
      // ends that context whether execute succeeds or throws.
      JCoContext.begin( destination );
      ( (JCo3FunctionDelegate) function ).getJCoFunction().execute( destination );
    }
    catch( JCoException e )
    {
      throw new SAPException( UITextBlock.textDE( "Beim Ausführen der RFCFunktion '%1' wurde die folgende JCOException geworfen:\n %2" )
                               .param( "%1", Text.safeValueOf( function.getName() ) )
                               .param( "%2", LNException.getMessageDataFrom( e ) ).build(), e );
    }
    finally
    {
      try
      {
        JCoContext.end( destination );
      }
      catch( JCoException e )
      {
        throw new SAPException( UITextBlock.textDE( "Beim Beenden der SAP Verbindung wurde die folgende JCOException geworfen:\n %1" )
                                 .param( "%1", LNException.getMessageDataFrom( e ) ).build(), e );
      }
    }
  }

  @Override
  public void reset()
  {
    // Bei JCo 3 ohne Funktion.
  }

  @Override
  public void disconnect()
  {
    // After this, the provider returns null for this destination name, so its connection data can
    // no longer be looked up.
    JCo3DestinationDataProvider.INSTANCE.removeDestinationProperties( destination.getDestinationName() );
  }

  @Override
  public JCoRepositoryDelegate getRepositoryDelegate() throws SAPException
  {
    try
    {
      // A failure to obtain the repository is reported with the same message as a failed
      // connection setup.
      return new JCo3RepositoryDelegate( destination.getRepository() );
    }
    catch( JCoException e )
    {
      throw new SAPException( UITextBlock.textDE( "Beim Erzeugen der SAP Verbindung wurde die folgende JCOException geworfen:\n %1" )
                               .param( "%1", LNException.getMessageDataFrom( e ) ).build(), e );
    }
  }
}
