/*
 * Maps JCo type codes to JDBC types and local type names, and supplies the special codes.
 */
package com.calnolio.driver.sap.rfc.jco;

public interface JCoTypeUtil {

    int getStringType();

    int getStructureType();

    int getTableType();

    int getInvalidType();

    int getJDBCType(int jcoType);

    String getLocalTypeName(int jcoType);
}
