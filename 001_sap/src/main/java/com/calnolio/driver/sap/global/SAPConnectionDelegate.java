/*
 * Contract for one SAP session: init connects through a creator, function templates are looked up
 * by name, turned into functions and executed, createStatement yields statement delegates, and
 * close ends the session.
 */
package com.calnolio.driver.sap.global;

import com.calnolio.driver.sap.rfc.jco.JCoCreator;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionTemplateDelegate;
import com.calnolio.driver.sap.util.exceptions.SAPException;

import org.jetbrains.annotations.NotNull;

public interface SAPConnectionDelegate {
	void init(@NotNull JCoCreator creator) throws SAPException;

	SAPJDBCStatementDelegate createStatement();

	void close() throws SAPException;

	JCoFunctionTemplateDelegate getFunctionTemplate(String name) throws SAPException;

	JCoFunctionDelegate getFunction(JCoFunctionTemplateDelegate functionTemplate) throws SAPException;

	void executeRFCFunction(JCoFunctionDelegate functionDelegate) throws SAPException;
}
