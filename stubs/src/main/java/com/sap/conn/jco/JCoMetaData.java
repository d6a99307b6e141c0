// Stand-in for SAP Java Connector 3.x (stubs/: it cannot be had here); implemented over standin.sap.
package com.sap.conn.jco;

/**
 * Field descriptions of a parameter list, structure or table. Type codes as JCo 2 has them.
 */
public interface JCoMetaData {
    int TYPE_INVALID = -1;
    int TYPE_CHAR = 0;
    int TYPE_DATE = 1;
    int TYPE_BCD = 2;
    int TYPE_TIME = 3;
    int TYPE_BYTE = 4;
    int TYPE_ITAB = 5;
    int TYPE_NUM = 6;
    int TYPE_FLOAT = 7;
    int TYPE_INT = 8;
    int TYPE_INT2 = 9;
    int TYPE_INT1 = 10;
    int TYPE_STRUCTURE = 17;
    int TYPE_STRING = 29;
    int TYPE_XSTRING = 30;
    int TYPE_EXCEPTION = 98;
    int TYPE_TABLE = 99;

    int getFieldCount();

    boolean hasField(String name);

    String getName(int index);

    int getType(int index);

    int getLength(int index);

    int getDecimals(int index);

    String getDescription(int index);

    JCoClassMetaData getClassMetaData(int index);

    JCoRecordMetaData getRecordMetaData(int index);
}
