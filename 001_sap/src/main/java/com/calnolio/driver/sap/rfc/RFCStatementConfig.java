/*
 * Immutable bundle that RFCConnection.createStatement hands to each RFCStatement. It holds the
 * debug-handle-content and clear-jobs flags plus the owning connection as delegate, which the CALL
 * path uses to run functions.
 */
package com.calnolio.driver.sap.rfc;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;

public class RFCStatementConfig {
	private final boolean debugHandleContent;
	private final boolean clearJobs;
	private final SAPConnectionDelegate delegate;

	public RFCStatementConfig(boolean debugHandleContent, boolean clearJobs, SAPConnectionDelegate delegate) {
		this.debugHandleContent = debugHandleContent;
		this.clearJobs = clearJobs;
		this.delegate = delegate;
	}

	public boolean isDebugHandleContent() {
		return debugHandleContent;
	}

	public boolean isClearJobs() {
		return clearJobs;
	}

	public SAPConnectionDelegate getDelegate() {
		return delegate;
	}
}
