package com.calnolio.driver.sap.rfc;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.global.SAPJDBCStatementDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoClientDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoCreator;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionTemplateDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoRepositoryDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoStructureDelegate;
import com.calnolio.driver.sap.util.connection.SAPConnectionConfig;
import com.calnolio.driver.sap.util.exceptions.SAPException;

import ln.base_data.i18n.UITextBlock;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * Handles all calls & communication to the sap-client
 */
public class RFCConnection implements SAPConnectionDelegate {
	private final SAPConnectionConfig config;
	private final boolean debugHandleContent;
	private final boolean clearJobs;

	/**
	 * Both stay null until init has run. Every other method dereferences them, so init must be
	 * called first.
	 */
	private JCoClientDelegate client;
	private JCoRepositoryDelegate repository;

	/**
	 * Creates a new instance of com.calnolio.driver.sap.rfc.RFCConnection to live an RFC-based communication to SAP
	 *
	 * @param config                       the config details to base the connection on
	 * @param debugHandleContent           whether the handle content should be debugged
	 * @param clearJobs                    if the SAP-JOBs should be cleared after every call
	 * @param creator                      the creator instance to create the necessary RFC-Client and Repo
	 * @throws SAPException if the library could not be loaded
	 */
	public RFCConnection(SAPConnectionConfig config, boolean debugHandleContent, boolean clearJobs, JCoCreator creator)
			throws SAPException {
		// The native library is loaded before any field is set, so a load failure aborts
		// construction with SAPException.
		creator.loadLibrary();
		this.config = config;
		this.debugHandleContent = debugHandleContent;
		this.clearJobs = clearJobs;
	}

	@Override
	public void init(@NotNull JCoCreator creator) throws SAPException {
		try {
			this.client = creator.createClient(config);
			client.connect();
			this.repository = client.getRepositoryDelegate();
		} catch (Throwable e) {
			throw new SAPException(e);
		}
	}

	/**
	 * Executes a RFC-Function on a RFC-Connection
	 *
	 * @param functionDelegate to be executed
	 * @throws SAPException wrapper-Exception for connection trouble
	 */
	@Override
	public void executeRFCFunction(JCoFunctionDelegate functionDelegate) throws SAPException {
		client.execute(functionDelegate);
		// A call can complete and still report failure in its RETURN export structure; checking it
		// turns such a result into SAPException.
		checkReturnStructure(functionDelegate);
	}

	@Override
	public JCoFunctionTemplateDelegate getFunctionTemplate(String name) throws SAPException {
		return repository.getFunctionTemplate(name);
	}

	@Override
	public JCoFunctionDelegate getFunction(JCoFunctionTemplateDelegate template) throws SAPException {
		return template.getFunction();
	}

	@Override
	public void close() throws SAPException {
		try {
			// Reset runs before disconnect; if reset throws, disconnect still runs and the failure
			// is wrapped in SAPException.
			try {
				client.reset();
			} finally {
				client.disconnect();
			}
		} catch (Throwable e) {
			throw new SAPException(e);
		}
	}

	/**
	 * Creates a former known action/operation
	 * @return a new instance of com.calnolio.driver.sap.rfc.RFCStatement
	 */
	@Override
	public SAPJDBCStatementDelegate createStatement() {
		// The shared client is reset each time a new statement is created on this connection.
		client.reset();
		return new RFCStatement(new RFCStatementConfig(debugHandleContent, clearJobs, this));
	}

	/**
	 * Returns silently when there is no RETURN structure, when TYPE is empty, or when TYPE is "S".
	 * Any other TYPE throws. The method is static synchronized, so checks from all connections run
	 * one at a time.
	 */
	private static synchronized void checkReturnStructure(JCoFunctionDelegate functionDelegate) throws SAPException {
		// could be null or just not exist.
		if (functionDelegate.getExportParameterList() == null || !functionDelegate.getExportParameterList()
				.hasField("RETURN") || !functionDelegate.getExportParameterList().getField("RETURN")
				.isStructure()) {
			return;
		}

		JCoStructureDelegate returnStructure = functionDelegate.getExportParameterList()
				.getStructure("RETURN");

		// could be empty or null
		if (returnStructure == null || returnStructure.getString("TYPE").isEmpty()) {
			return;
		}

		// all was fine... everything went right... please continue.
		if (returnStructure.getString("TYPE").equals("S")) {
			return;
		}

		// report the error together with all fields of the RETURN structure
		UITextBlockGlobalBuilder utb = UITextBlockGlobalBuilder.create();
		// The German message names the function through %1; the field listing is appended after
		// it.
		utb.append(UITextBlock.textDE("Die erhaltene RETURN-Struktur der Funktion '%1' weist auf einen Fehler hin!")
						.param("%1", TextBlock.safeValueOf(functionDelegate.getName())).build());
		utb.appendLine();
		// One "name: value" line per RETURN field, so the thrown message shows the full structure.
		for (int i = 0; i < returnStructure.getNumFields(); i++) {
			utb.append(returnStructure.getName(i)).append(": ").append(returnStructure.getString(i)).appendLine();
		}
		throw new SAPException(utb.toUITextBlock());
	}
}
