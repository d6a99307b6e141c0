/*
 * Maps JCo metadata type codes onto values that the rest of the driver uses, through the
 * JCoTypeUtil interface. Four getters expose the raw JCo codes for string, structure, table and
 * invalid, so callers can compare field types without depending on JCo directly. getJDBCType turns
 * a JCo field type into a java.sql.Types code, and getLocalTypeName gives a readable label for the
 * same code. The class holds no state, so its methods can be called in any order.
 */
package com.calnolio.driver.sap.rfc.jco.sapInterface3;

import java.sql.Types;

import com.calnolio.driver.sap.rfc.jco.JCoTypeUtil;
import com.sap.conn.jco.JCoMetaData;

/**
 * Helper class that provides information on available JCo data types.
 */
public final class JCo3TypeUtil implements JCoTypeUtil {

    /**
     * {@inheritDoc}
     */
    @Override
    public int getStringType() {
        return JCoMetaData.TYPE_STRING;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getStructureType() {
        return JCoMetaData.TYPE_STRUCTURE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTableType() {
        return JCoMetaData.TYPE_TABLE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getInvalidType() {
        return JCoMetaData.TYPE_INVALID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getJDBCType(int jcoType) {
        // Groups JCo types into broad JDBC categories. All character and byte kinds, including
        // TYPE_BYTE and TYPE_XSTRING, report VARCHAR. Every numeric kind, FLOAT included, reports
        // DECIMAL. Any code not listed, such as TYPE_ITAB or TYPE_EXCEPTION, falls through to
        // OTHER.
        switch (jcoType) {
            case JCoMetaData.TYPE_CHAR:
            case JCoMetaData.TYPE_BYTE:
            case JCoMetaData.TYPE_STRING:
            case JCoMetaData.TYPE_XSTRING:
                return Types.VARCHAR;
            case JCoMetaData.TYPE_DATE:
                return Types.DATE;
            case JCoMetaData.TYPE_BCD:
            case JCoMetaData.TYPE_NUM:
            case JCoMetaData.TYPE_FLOAT:
            case JCoMetaData.TYPE_INT:
            case JCoMetaData.TYPE_INT2:
            case JCoMetaData.TYPE_INT1:
                return Types.DECIMAL;
            case JCoMetaData.TYPE_TIME:
                return Types.TIME;
            case JCoMetaData.TYPE_STRUCTURE:
            case JCoMetaData.TYPE_TABLE:
                // Structures and tables both report STRUCT, so a caller that must tell them apart
                // has to compare the JCo code against getStructureType or getTableType instead.
                return Types.STRUCT;
            default:
                return Types.OTHER;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocalTypeName(int jcoType) {
        // Unlike getJDBCType, this switch also names ITAB, EXCEPTION and INVALID. A code n that is
        // not listed yields "Unknown Type: n" rather than null, so the result can always be
        // printed.
        switch (jcoType) {
            case JCoMetaData.TYPE_CHAR:
                return "CHAR";
            case JCoMetaData.TYPE_BCD:
                return "BCD";
            case JCoMetaData.TYPE_TABLE:
                return "TABLE";
            case JCoMetaData.TYPE_STRUCTURE:
                return "STRUCTURE";
            case JCoMetaData.TYPE_DATE:
                return "DATE";
            case JCoMetaData.TYPE_TIME:
                return "TIME";
            case JCoMetaData.TYPE_BYTE:
                return "BYTE";
            case JCoMetaData.TYPE_STRING:
                return "STRING";
            case JCoMetaData.TYPE_XSTRING:
                return "XSTRING";
            case JCoMetaData.TYPE_FLOAT:
                return "FLOAT";
            case JCoMetaData.TYPE_INT:
                return "INT";
            case JCoMetaData.TYPE_INT2:
                return "INT2";
            case JCoMetaData.TYPE_INT1:
                return "INT1";
            case JCoMetaData.TYPE_NUM:
                return "NUM";
            case JCoMetaData.TYPE_ITAB:
                return "ITAB";
            case JCoMetaData.TYPE_EXCEPTION:
                return "EXCEPTION";
            case JCoMetaData.TYPE_INVALID:
                return "INVALID";
            default:
                return "Unknown Type: " + jcoType;
        }
    }
}
