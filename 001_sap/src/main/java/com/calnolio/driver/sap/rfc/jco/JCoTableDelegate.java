/*
 * A record with a current row chosen by setRow, plus a row count and row appending.
 */
package com.calnolio.driver.sap.rfc.jco;

public interface JCoTableDelegate extends JCoRecordDelegate {

    int getNumRows();

    void setRow(int row);

    void appendRows(int numRows);

}
