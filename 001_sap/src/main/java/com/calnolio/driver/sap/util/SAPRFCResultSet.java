/*
 * Presents a list of RFC response parameters as a row-by-row result set with 1-based columns. The
 * constructor lays out the columns: a parameter whose metadata is single gives one column, and any
 * other parameter gives one column per child in its metadata. The row count is the largest row
 * count of any parameter. Each call to next() clears one shared row buffer, then has every
 * parameter fill its own columns for the current row, in list order. The getters read that buffer,
 * and the metadata getters read the column list.
 */
package com.calnolio.driver.sap.util;

import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData;
import com.calnolio.driver.sap.rfc.params.SAPRFCResponseParameter;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import ln.base_util.EncodingUtil;

public class SAPRFCResultSet implements LNResultSet {
	private final List<SAPRFCResponseParameter> responseParameters;
	private final List<SAPRFCParameterMetaData> columnMetaData = new ArrayList<>();
	
	private int rowCount = 0;
	private int rowIndex = 0;
	private final Object[] currentRow;
	
	public SAPRFCResultSet(List<SAPRFCResponseParameter> responseParameters) {
		// The caller's list is copied, so later changes to it do not alter the columns or rows of
		// this result set.
		this.responseParameters = new ArrayList<>(responseParameters.size());
		this.responseParameters.addAll(responseParameters);
		
		for(SAPRFCResponseParameter param : this.responseParameters) {
			// The row count is the longest parameter's: parameters with 1 and 5 rows give 5 rows.
			rowCount = Math.max(rowCount, param.getRowCount());
			SAPRFCParameterMetaData metaData = param.getMetaData();
			
			if(metaData.isSingle()){
				columnMetaData.add(metaData);
			}
			else{
				columnMetaData.addAll(metaData.getChildren());
			}
		}
		
		// The buffer is allocated once, with one slot per column, and is reused for every row.
		currentRow = new Object[this.getColumnCount()];
	}
	
	@Override
	public void close() throws SQLException {

	}

	@Override
	public String getString(int columnIndex) {
		Object o = this.getObject(columnIndex);
		if(o == null){
			return null;
		}
		// A byte array is shown as its length followed by its UTF-8 text. For example, the bytes
		// of "abc" give "byte[3]: abc".
		if(o instanceof byte[]){
			byte[] buf = (byte[]) o;
			String s = EncodingUtil.fromByteArrayUTF8(buf);
			return "byte["+ buf.length +"]: "+ s;
		}
		
		return o.toString();
	}

	@Override
	public Object getObject(int columnIndex) {
		// Column indexes are 1-based, so index 1 reads slot 0. Index 0, or an index past the
		// column count, throws ArrayIndexOutOfBoundsException.
		return currentRow[columnIndex - 1];
	}

	@Override
	public Date getDate(int columnIndex) {
		 // A non-null value must be a java.util.Date, because it is cast before conversion.
		 if(this.getObject(columnIndex) == null) return null;
		 return new Date(((java.util.Date)getObject(columnIndex)).getTime());
	 }

	@Override
	public Time getTime(int columnIndex) {
		if(this.getObject(columnIndex) == null) return null;
		return new Time(((java.util.Date)getObject(columnIndex)).getTime());
	 }

	@Override
	public Timestamp getTimestamp(int columnIndex) {
		if(this.getObject(columnIndex) == null) return null;
		// A date or time value is taken as it is. Any other value is parsed from its string form,
		// so that form must fit Timestamp.valueOf.
		if(this.getObject(columnIndex) instanceof java.util.Date) return new Timestamp(((java.util.Date)getObject(columnIndex)).getTime());
		return Timestamp.valueOf(this.getString(columnIndex));
	}

	@Override
	public boolean next() {
		// clear data
		for(int i = 0; i < currentRow.length; i++){
			// Clearing the buffer stops values from the previous row carrying over into columns
			// that this row leaves unset.
			currentRow[i] = null;
		}
		
		if(rowIndex < rowCount){
			int colIndex = 0;
			for(SAPRFCResponseParameter param : responseParameters){
				// Each parameter writes from colIndex onward and returns the index where the next
				// parameter starts, so the list order fixes the column order.
				colIndex = param.fillRow(colIndex, currentRow, rowIndex);
			}
			// The index is advanced only after filling, so the first call fills row 0.
			rowIndex++;
			
			return true;
		}
		
		// Once the rows run out, the buffer stays all null and every later call returns false.
		return false;
	}

	@Override
	public int getScale(int columnIndex) {
		// Metadata uses the same 1-based index, shifted to the 0-based list.
		return columnMetaData.get(columnIndex - 1).getDecimals();
	}

	@Override
	public int getPrecision(int columnIndex) {
		return columnMetaData.get(columnIndex - 1).getLength();
	}

	@Override
	public int getColumnDisplaySize(int columnIndex) {
		return columnMetaData.get(columnIndex - 1).getColumnDisplaySize();
	}

	@Override
	public int getColumnType(int columnIndex) {
		return columnMetaData.get(columnIndex - 1).getJDBCType();
	}

	@Override
	public String getColumnTypeName(int columnIndex) {
		return columnMetaData.get(columnIndex - 1).getLocalTypeName();
	}

	@Override
	public String getColumnLabel(int columnIndex) {
		return columnMetaData.get(columnIndex - 1).getLabel();
	}

	@Override
	public int getColumnCount() {
		return columnMetaData.size();
	}
}
