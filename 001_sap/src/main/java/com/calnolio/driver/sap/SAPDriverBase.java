/*
 * Base LNDriver for SAP that opens a connection from a JDBC config. connect parses the configured
 * URL with the subclass's JCoCreator into a connection delegate, then hands that delegate, the raw
 * URL and the creator to a connection class loaded by reflection.
 */
package com.calnolio.driver.sap;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoCreator;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.driver.sap.util.parsers.UrlParser;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.LNDriver;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import ln.base_util.classloader.CustomerProgramFileClassLoader;

abstract class SAPDriverBase implements LNDriver {
	private final JDBCConnectionConfig config;

	SAPDriverBase(JDBCConnectionConfig config) {
		this.config = config;
	}

	@Override
	public LNConnection connect() throws IOException {
		// Unless the system property com.calnolio.sap.test is true, this class must be loaded by
		// CustomerProgramFileClassLoader. This is checked only when assertions are enabled.
		assert Boolean.getBoolean("com.calnolio.sap.test") || getClass().getClassLoader() instanceof CustomerProgramFileClassLoader;
		try {
			// Class.forName(String) resolves through the loader that defined this class, so the
			// connection class comes from the same loader the assertion above checks.
			Class<?> connectionClass = Class.forName("com.calnolio.driver.sap.SAPJDBCConnection");
			Constructor<?> connectionClassConstructor =
					connectionClass.getDeclaredConstructor(SAPConnectionDelegate.class, String.class, JCoCreator.class);
			return (LNConnection) connectionClassConstructor
					.newInstance(UrlParser.parseUrl(config, getCreator()), config.getUrl(), getCreator());
		} catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			// A missing class or constructor, or a constructor that throws, is treated as a
			// packaging error rather than an I/O failure; the cause is kept.
			throw new IllegalStateException(e);
		} catch (SAPException e) {
			// Only UrlParser.parseUrl can raise SAPException here, because constructor exceptions
			// arrive wrapped in InvocationTargetException.
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isDebugMetaData() {
		return config.isDebugMetaData();
	}

	/**
	 * connect calls this twice, once for URL parsing and once as the constructor argument.
	 */
	abstract JCoCreator getCreator();
}
