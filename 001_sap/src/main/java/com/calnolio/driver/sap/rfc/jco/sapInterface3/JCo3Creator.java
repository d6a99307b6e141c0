/*
 * Creates JCo 3 clients from a connection configuration. createClient first makes sure the shared
 * JCo3DestinationDataProvider is registered with the JCo environment. It then stores the config's
 * properties under a fresh destination name and asks JCoDestinationManager for that destination,
 * which JCo resolves through the provider.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.rfc.jco.JCoClientDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoCreator;
import com.calnolio.driver.sap.util.connection.SAPConnectionConfig;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.ext.Environment;

import ln.base_data.exception.LNException;
import ln.base_data.i18n.UITextBlock;

import org.jetbrains.annotations.NotNull;

public final class JCo3Creator implements JCoCreator
{

  @NotNull
  @Override
  public JCoClientDelegate createClient( @NotNull SAPConnectionConfig connectionConfig ) throws SAPException
  {
    // Registriert den DestinationDataProvider einmalig.
    synchronized( JCoCreator.class )
    {
      // The check and the registration happen together under a lock on JCoCreator.class, so two
      // concurrent first calls cannot both try to register; JCo rejects a second provider.
      if( !Environment.isDestinationDataProviderRegistered() )
      {
        Environment.registerDestinationDataProvider( JCo3DestinationDataProvider.INSTANCE );
      }
    }
    // Each call produces a new name, so two clients never share an entry, even when their configs
    // are equal.
    String destinationName = JCo3DestinationDataProvider.INSTANCE.addDestinationProperties( connectionConfig );
    try
    {
      return new JCo3ClientDelegate( JCoDestinationManager.getDestination( destinationName ) );
    }
    catch( JCoException e )
    {
      throw new SAPException( UITextBlock.textDE( "Beim Erzeugen der SAP Verbindung wurde die folgende JCOException geworfen:\n %1" )
                               .param( "%1", LNException.getMessageDataFrom( e ) ).build(), e );
    }
  }

  @Override
  public void loadLibrary()
  {
    // Bei JCo 3 ohne Funktion.
  }

  @NotNull
  @Override
  public String getDriverName()
  {
    return "CalnoLio.SAP v3 Driver";
  }
}
