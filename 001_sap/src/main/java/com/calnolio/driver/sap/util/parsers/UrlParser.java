package com.calnolio.driver.sap.util.parsers;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoCreator;
import com.calnolio.driver.sap.util.connection.SAPConnectionConfig;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

import java.lang.reflect.InvocationTargetException;

import ln.base_data.i18n.UITextBlock;
import ln.base_util.classloader.CustomerProgramFileClassLoader;

/**
 * Parses a url to the SAP connection.
 * The URL may have the following format:
 * <pre>jdbc:calnolio:sap://&lt;server&gt;:&lt;port&gt;;
 * system=&lt;systemId&gt;;lang=&lt;language&gt;;
 * mandant=&lt;mandant&gt;;group=&lt;loadBalancingGroup&gt;;
 * debugHandleContent=&lt;true|false&gt;;
 * </pre>
 * The first four tokens are mandatory.
 */
public final class UrlParser {
    private static final String URL_PREFIX = "jdbc:calnolio:sap://";
    private static final String SYSTEM_KEY = "system=";
    private static final String LANG_KEY = "lang=";
    private static final String MANDANT_KEY = "mandant=";

    private static final String DEBUG_HANDLE_CONTENT_KEY = "debugHandleContent=";
    private static final String GROUP_KEY = "group=";
    private static final String CLEAR_JOBS_KEY = "clearJobs=";

    private static final String SNC_MODE_KEY  = "snc_mode=";
    private static final String SNC_PARTNER_NAME_KEY = "snc_partnername=";
    private static final String SNC_QOP_KEY = "snc_qop=";
    private static final String SNC_MYNAME_KEY = "snc_myname=";
    private static final String SNC_LIB_KEY = "snc_lib=";

    private UrlParser() {
        // Throws so that even reflective instantiation fails.
        throw new UnsupportedOperationException("snh: is util class!");
    }


    public static SAPConnectionDelegate parseUrl(final JDBCConnectionConfig jdbcConnectionConfig, final JCoCreator jcoCreator) throws SAPException {
        // Only the URL is trimmed; user name and password are passed on unchanged.
        final String jdbcUrl = jdbcConnectionConfig.getUrl().trim();
        final String userName = jdbcConnectionConfig.getUserName();
        final String password = jdbcConnectionConfig.getPassword();
        return createConnection(jdbcUrl, userName, password, jcoCreator);
    }

    /**
     * Extracts a parameters from url.
     *
     * @param url
     *            The URL as String.
     * @param key
     *            The key after which the value is expected.
     * @param optional
     *            If set to true, the value of this key in the url is optional
     *            if not found.
     *
     * @return The value of the token in the url or an empty String if optional
     *         token is not found.
     *
     **/
    private static String extractParameter(final String url, final String key, final boolean optional) {
        // Plain substring search, so the first occurrence anywhere in the URL counts, not only at
        // the start of a segment.
        final int idx = url.indexOf(key);
        if (idx == -1) {
            if (!optional) {
                throw new IllegalArgumentException("No '" + key + "' found in url: " + url);
            }
            else {
                // An absent optional key and a present but empty value both give "", so callers
                // cannot tell them apart.
                return "";
            }
        }

        final int start = idx + key.length();
        final int end = url.indexOf(';', start);
        if (end == -1) {
            return url.substring(start);
        }
        return url.substring(start, end);
    }

    /**
     * Creates an SAP connection based on url.
     *
     * @return The SAP connection.
     *
     **/
    private static SAPConnectionDelegate createConnection(final String jdbcUrl, final String userName, final String password, final JCoCreator jcoCreator) throws SAPException {
        // The prefix is treated as a key, so the server is everything up to the first ';', port
        // included, e.g. "host:3300". A missing mandatory key raises IllegalArgumentException, not
        // SAPException.
        final String applicationServer = extractParameter(jdbcUrl, URL_PREFIX, false);
        final String systemId = extractParameter(jdbcUrl, SYSTEM_KEY, false);
        final String language = extractParameter(jdbcUrl, LANG_KEY, false);
        final String mandant = extractParameter(jdbcUrl, MANDANT_KEY, false);
        final String group = extractParameter(jdbcUrl, GROUP_KEY, true);

        final String sncMode = extractParameter(jdbcUrl, SNC_MODE_KEY, true);
        final String sncPartnerName = extractParameter(jdbcUrl, SNC_PARTNER_NAME_KEY, true);
        final String sncQop = extractParameter(jdbcUrl, SNC_QOP_KEY, true);
        final String sncMyname = extractParameter(jdbcUrl, SNC_MYNAME_KEY, true);
        final String sncLib = extractParameter(jdbcUrl, SNC_LIB_KEY, true);

        final String debugHandleContentText = extractParameter(jdbcUrl, DEBUG_HANDLE_CONTENT_KEY, true);
        boolean debugHandleContent = false;
        // Boolean.valueOf is true only for "true" in any letter case; any other text leaves the
        // flag false.
        if (!debugHandleContentText.isEmpty()) {
            debugHandleContent = Boolean.valueOf(debugHandleContentText);
        }

        final String clearJobsText = extractParameter(jdbcUrl, CLEAR_JOBS_KEY, true);
        boolean clearJobsOnClose = false;
        if (!clearJobsText.isEmpty()) {
            clearJobsOnClose = Boolean.valueOf(clearJobsText);
        }

        try {
            // Outside of tests the driver must be loaded by the customer program class loader
            assert Boolean.getBoolean("com.calnolio.sap.test") || UrlParser.class.getClassLoader() instanceof CustomerProgramFileClassLoader;

            // Loaded by name, so the connection class and the libraries it depends on are resolved
            // only here. The classes passed must match the constructor's parameter types exactly, or
            // NoSuchMethodException follows.
            return (SAPConnectionDelegate)Class.forName("com.calnolio.driver.sap.rfc.RFCConnection")
                    .getDeclaredConstructor(SAPConnectionConfig.class, boolean.class, boolean.class, JCoCreator.class)
                    .newInstance(new SAPConnectionConfig(mandant, userName, password, language, applicationServer, systemId, group, sncMode, sncPartnerName, sncQop, sncMyname, sncLib), debugHandleContent, clearJobsOnClose, jcoCreator);
        }
        catch (final ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // Any exception thrown by the constructor arrives as InvocationTargetException and
            // leaves here as IllegalStateException.
            throw new IllegalStateException(e);
        }
        catch (final NoClassDefFoundError e) {
            // A class that cannot be loaded is turned into a SAPException carrying a user-facing
            // message.
            throw new SAPException(UITextBlock.textDE("Die SAP-Bibliothek konnte nicht geladen werden. Bitte stellen Sie sicher, dass die Datei 'sapjco_2_X_X.jar' auf den Server geladen und f\u00fcr diese Datenbank freigeschaltet wurde!").build(), e);
        }
    }
}
