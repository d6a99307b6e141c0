package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import com.calnolio.driver.sap.util.connection.SAPConnectionConfig;
import com.sap.conn.jco.ext.DataProviderException;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * One provider instance serves all clients. JCo asks it for connection properties by destination
 * name.
 */
public enum JCo3DestinationDataProvider implements DestinationDataProvider
{
  INSTANCE;

  @NotNull private final AtomicInteger counter             = new AtomicInteger( 0 );
  @NotNull private final Map<String, Properties> destinationProperties = new ConcurrentHashMap<>();

  /**
   * Daten fuer die Verbindung auslesen und an den DestinationDataProvider geben.
   * @param connectionConfig SAPConnectionConfig
   * @return destinationName eindeutiger Key
   */
  public String addDestinationProperties( @NotNull SAPConnectionConfig connectionConfig )
  {
    // The counter starts at 0 and increments before use, so the first name ends in 1 and the
    // second in 2. Names are not reused while the process runs.
    String destinationName = "CALNOLIO" + counter.addAndGet( 1 );
    destinationProperties.put( destinationName, buildProperties( connectionConfig ) );
    return destinationName;
  }

  /**
   * Entfernt die Daten einer Verbindung, wenn ihr Client getrennt wird.
   * @param destinationName Key aus addDestinationProperties
   */
  public void removeDestinationProperties( @NotNull String destinationName )
  {
    destinationProperties.remove( destinationName );
  }

  /**
   * DestinationDataProvider.
   * @param destinationName
   * @return destinationProperties Properties fuer die SAP-Verbindung
   * @throws DataProviderException
   */
  @Override
  public Properties getDestinationProperties( @NotNull String destinationName ) throws DataProviderException
  {
    // An unknown name yields null.
    return destinationProperties.get( destinationName );
  }

  @Override
  public boolean supportsEvents()
  {
    // No change events are sent. Each entry is written only once, under its fresh name, and
    // removed when its client disconnects.
    return false;
  }

  @Override
  public void setDestinationDataEventListener( DestinationDataEventListener destinationDataEventListener )
  {
    // Wird nicht verwendet.
  }

  /**
   * Baut die Properties fuer die Verbindungsparameter zusammen.
   * @param connectionConfig SAPConnectionConfig
   * @return properties
   */
  private Properties buildProperties( @NotNull SAPConnectionConfig connectionConfig )
  {
    Properties result = new Properties();
    try
    {
      // Properties does not accept null values, so client, user, password, language, host and
      // system number must be set.
      result.setProperty( DestinationDataProvider.JCO_CLIENT, connectionConfig.mandant );
      result.setProperty( DestinationDataProvider.JCO_USER, connectionConfig.userName );
      result.setProperty( DestinationDataProvider.JCO_PASSWD, connectionConfig.getPassword() );
      result.setProperty( DestinationDataProvider.JCO_LANG, connectionConfig.language );
      result.setProperty( DestinationDataProvider.JCO_ASHOST, connectionConfig.hostName );
      result.setProperty( DestinationDataProvider.JCO_SYSNR, connectionConfig.systemNumber );
      // The group is set only when one is given.
      if( !StringUtil.isEmpty( connectionConfig.group ) )
      {
        result.setProperty( DestinationDataProvider.JCO_GROUP, connectionConfig.group );
      }

    }
    catch( DataProviderException pError  )
    {
      throw pError;
    }
    try
    {
      // SNC is switched on only when sncMode reads "true" in any letter case. A null value or any
      // other text leaves SNC off, and the SNC fields must be non-null only in that case.
      if( Boolean.parseBoolean( connectionConfig.sncMode ) )
      {
        // Wir haben mit true ein Enummapping von keinem auf mode SNC = 1
        result.setProperty( DestinationDataProvider.JCO_SNC_MODE, "1" );
        result.setProperty( DestinationDataProvider.JCO_SNC_PARTNERNAME, connectionConfig.sncPartnerName );
        result.setProperty( DestinationDataProvider.JCO_SNC_QOP, connectionConfig.sncQop );
        result.setProperty( DestinationDataProvider.JCO_SNC_MYNAME, connectionConfig.sncName );
        result.setProperty( DestinationDataProvider.JCO_SNC_LIB, connectionConfig.sncLibrary );
      }
    }
    catch( DataProviderException pError )
    {
      throw pError;
    }
    return result;
  }
}
