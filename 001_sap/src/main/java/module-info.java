/**
 * Declared open, so every package allows deep reflection at run time, while only the six exported
 * packages are visible to other modules at compile time.
 */
open module driver.sap {
    requires java.sql;
    requires ln.base_util;
    requires ln.base_data;
    requires _vm;
    requires annotations;
    requires lib.platform;
    requires jdk.unsupported;
    requires ln.xml;
    // Both JCo modules are required because the driver classes build creators for the 2.x and 3.x
    // interfaces.
    requires sapjco;
    requires sapjco3;
    exports com.calnolio.driver.sap;
    exports com.calnolio.driver.sap.global;
    exports com.calnolio.driver.sap.impl;
    exports com.calnolio.driver.sap.rfc.jco;
    exports com.calnolio.driver.sap.util.connection;
    exports com.calnolio.driver.sap.util.exceptions;
}
