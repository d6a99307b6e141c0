/*
 * Builds JCo 2 clients from an SAPConnectionConfig and loads the native RFC library at most once.
 * createClient chooses the client overload by whether a group is set and adds SNC properties when
 * sncMode is "true"; it does not connect the client. loadLibrary delegates to a synchronized
 * static loader, which records success in a static flag so that later calls do nothing.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface2;

import com.calnolio.driver.sap.rfc.jco.JCoClientDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoCreator;
import com.calnolio.driver.sap.util.connection.SAPConnectionConfig;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.sap.mw.jco.JCO;

import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.TextBlock;
import ln.base_util.StringUtil;
import ln.base_util.SystemUtil;

import org.jetbrains.annotations.NotNull;

public final class JCo2Creator implements JCoCreator {
    /**
     * Read and written only inside the synchronized loader, and set only after the load step
     * finishes without error.
     */
    private static boolean libraryLoaded = false;

    @NotNull
    @Override
    public JCoClientDelegate createClient(@NotNull SAPConnectionConfig config) {
        JCO.Client client;
        // An empty group selects the six-argument overload; otherwise the group is passed as a
        // seventh argument.
        if (StringUtil.isEmpty(config.group)) {
            client = JCO.createClient(config.mandant, config.userName, config.getPassword(), config.language, config.hostName, config.systemNumber);
        } else {
            client = JCO.createClient(config.mandant, config.userName, config.getPassword(), config.language, config.hostName, config.systemNumber, config.group);
        }
        // Boolean.parseBoolean returns true only for "true" in any letter case. Null or any other
        // text leaves SNC off, and the SNC config fields are then not used.
        if(Boolean.parseBoolean(config.sncMode)) {
            //enable SNC mode
            client.setProperty("jco.client.snc_mode", "1");

            //set SAP-Partner Name
            client.setProperty("jco.client.snc_partnername", config.sncPartnerName);

            //set QOP
            client.setProperty("jco.client.snc_qop", config.sncQop);

            //set own SNC name
            client.setProperty("jco.client.snc_myname", config.sncName);

            //set the snc-library
            client.setProperty("jco.client.snc_lib", config.sncLibrary);
        }
        return new JCo2ClientDelegate(client);
    }

    @Override
    public void loadLibrary() throws SAPException {
        loadNativeLibrary();
    }

    @NotNull
    @Override
    public String getDriverName() {
        return "CalnoLio.SAP Driver";
    }

    private static synchronized void loadNativeLibrary() throws SAPException {
        if (!libraryLoaded) {
            try {
                try {
                    // this will load the dll only on windows systems
                    if (SystemUtil.isWindows()) {
                        // On other systems nothing is loaded, yet the flag is still set, so the
                        // check is not repeated.
                        System.loadLibrary("librfc32");
                    }
                } catch (UnsatisfiedLinkError ule) {
                    throw checkLinkError(ule);
                }
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                // A failed load becomes an SAPException that holds a German message, the error
                // text and a hint to upload the library. The flag stays false, so a later call
                // tries again.
                throw new SAPException(
                        UITextBlock.textGlobal("%1\n%2\n%3")
                                .param("%1", UIText.
                                        DE("Die Datei 'librfc32.dll' konnte aus folgendem Grund nicht geladen werden:"))
                                .param("%2", TextBlock.safeValueOf(e.getMessage()))
                                .param("%3",
                                        UIText.
                                        DE("Bitte stellen Sie sicher, dass Sie mittels des CalnoLio.Server Administrators die benötigte Bibliothek hochgeladen haben."))
                                .build(), e);
            }
        }
    }

    private static UnsatisfiedLinkError checkLinkError(UnsatisfiedLinkError e) {
        return e;
    }
}
