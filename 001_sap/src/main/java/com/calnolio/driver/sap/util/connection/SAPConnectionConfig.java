/*
 * Holds the settings for one SAP connection, including logon, host, group and SNC values. All
 * fields are final and set once in the constructor. The password is the only private field. It is
 * kept inside an OTPEncryptedString and comes back as plain text only through getPassword.
 */
package com.calnolio.driver.sap.util.connection;

import java.io.Serializable;

import ln.base_encode.OTPEncryptedString;

/**
 * Class to storage all connection fields.
 */
public class SAPConnectionConfig implements Serializable {
	public final String mandant;
	public final String userName;
	private final OTPEncryptedString password;
	public final String language;
	public final String hostName;
	public final String systemNumber;
	public final String group;

	public final String sncMode;
	public final String sncPartnerName;
	public final String sncQop;
	public final String sncName;
	public final String sncLibrary;

	public SAPConnectionConfig(String mandant, String userName, String password, String language, String hostName, String systemNumber,
				String group, String sncMode, String sncPartnerName, String sncQop, String sncName, String sncLibrary) {
		// The holder must exist before the password can be set into it further down.
		this.password = new OTPEncryptedString();

		this.mandant = mandant;
		this.userName = userName;
		// The plain password goes straight into the holder, and no field keeps a plain copy of it.
		this.password.set(password);
		this.language = language;
		this.hostName = hostName;
		this.systemNumber = systemNumber;
		this.group = group;

		this.sncMode = sncMode;
		this.sncPartnerName = sncPartnerName;
		this.sncQop = sncQop;
		this.sncName = sncName;
		this.sncLibrary = sncLibrary;
	}

	public String getPassword() {
		// Returns the plain text held by the encrypted holder.
		return this.password.get();
	}
	@Override
	public String toString(){
		// The password is printed as *** so that logging a config does not expose it.
		return "SAPConnectionConfig{" +
				"mandant='" + mandant + '\'' +
				", userName='" + userName + '\'' +
				", password='***'" +
				", language='" + language + '\'' +
				", hostName='" + hostName + '\'' +
				", systemNumber='" + systemNumber + '\'' +
				", group='" + group + '\'' +
				", sncMode='" + sncMode + '\'' +
				", sncPartnerName='" + sncPartnerName + '\'' +
				", sncQop='" + sncQop + '\'' +
				", sncName='" + sncName + '\'' +
				", sncLibrary='" + sncLibrary + '\'' +
				'}';
	}
}
