/**
 * Declares the driver module open for reflection, exporting its package and requiring the jedp
 * client, java.sql and platform modules.
 */
open module driver.abas {

    exports com.calnolio.driver.abas;

    requires annotations;
    requires lib.platform;
    requires ln.base_connection;
    requires ln.base_data;
    requires ln.base_log;
    requires ln.base_util;
    requires ln.xml;

    requires jedp;

    requires java.sql;
    requires jdk.unsupported;

    requires _vm;
}
