/*
 * Reads the output values of a JCo function into flat row arrays. The constructor resolves the
 * structure or table record by name from the export or table list, while single values are read
 * directly from the export list each time. A caller takes getRowCount and then calls fillRow for
 * each row index with a running column position. Each parameter always takes the same number of
 * columns (one for a single value, one per child otherwise), so several parameters can fill one
 * shared row array side by side.
 */
package com.calnolio.driver.sap.rfc.params;

import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoRecordDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;

/**
 * Nimmt einen JCO Funktions Zeiger und ein RFC-Metadatenobjekt auf, um aus dem Funktionszeiger die Ausgabeparameter auszulesen.
 */
public class SAPRFCResponseParameter {

	/**
	 * Enum für den Parameter-Typ.
	 */
	public static enum Type {
		SINGLE, STRUCTURE, TABLE;
	}

	private final JCoFunctionDelegate function;
	private final SAPRFCParameterMetaData metaData;
	private final Type type;
	private final JCoRecordDelegate recordDelegate;

	public SAPRFCResponseParameter(SAPRFCParameterMetaData metaData, JCoFunctionDelegate function, Type type) {
		this.metaData = metaData.copy();
		this.function = function;
		this.type = type;

		// Single values keep no record; fillRow reads them from the export list by name.
		if (type.equals(Type.SINGLE)) {
			recordDelegate = null;
		} else if (type.equals(Type.STRUCTURE)) {
			// An output structure must come from the export or table list; any other origin fails
			// during construction.
			switch (getMetaData().getOrigin()) {
			case EXPORT:
				recordDelegate = getJcoFunction().getExportParameterList().getStructure(getMetaData().getName());
				break;
			case TABLE:
				recordDelegate = getJcoFunction().getTableParameterList().getStructure(getMetaData().getName());
				break;
			default:
				throw new IllegalArgumentException("snh : paramtype cant be: ORIGIN_USER or ORIGIN_IMPORT");
			}
		} else if (type.equals(Type.TABLE)) {
			switch (getMetaData().getOrigin()) {
			case EXPORT:
				recordDelegate = getJcoFunction().getExportParameterList().getTable(getMetaData().getName());
				break;
			case TABLE:
				recordDelegate = getJcoFunction().getTableParameterList().getTable(getMetaData().getName());
				break;
			default:
				throw new IllegalArgumentException("snh : paramtype cant be: ORIGIN_IMPORT or ORIGIN_USER");
			}
		} else {
			throw new IllegalStateException("snh: there should be no other type (SAPRFCResponseParameter)!");
		}
	}

	/**
	 * Getter für den Funktionszeiger.
	 * 
	 * @return Funktionszeiger.
	 */
	public JCoFunctionDelegate getJcoFunction() {
		return function;
	}

	public SAPRFCParameterMetaData getMetaData() {
		return metaData;
	}

	/**
	 * Liefert die Reihenanzahl zurück.
	 * 
	 * @return Reihenanzahl.
	 */
	public int getRowCount() {
		// Single values and structures count as one row; a table reports its JCo row count, which
		// can be zero.
		if (getType().equals(SAPRFCResponseParameter.Type.SINGLE)
				|| getType().equals(SAPRFCResponseParameter.Type.STRUCTURE)) {
			return 1;
		} else if (getType().equals(SAPRFCResponseParameter.Type.TABLE)) {
			return ((JCoTableDelegate)recordDelegate).getNumRows();
		} else {
			throw new IllegalStateException("snh: there should be no other type (getRowCount)!");
		}
	}

	/**
	 * Hängt die Parameter der Reihe an die Row an.
	 * 
	 * @param pos
	 *            Aktuelle Position in der Row.
	 * @param rowValues
	 *            Array das von SAP ausgefüllt wird.
	 * @param rowPos
	 *            0 basierte Row Position.
	 * @return Neue Position in der Row.
	 */
	public int fillRow(int pos, Object[] rowValues, int rowPos) {
		// For single values and structures only row 0 writes values. Later rows still advance pos
		// past their columns, so later parameters keep their columns.
		if (getType().equals(SAPRFCResponseParameter.Type.SINGLE)) {
			if (rowPos < getRowCount()) {
				rowValues[pos++] = getJcoFunction().getExportParameterList().getValue(getMetaData().getName());
			} else {
				pos++;
			}
		} else if (getType().equals(SAPRFCResponseParameter.Type.STRUCTURE)) {
			if (rowPos < getRowCount()) {
				pos = fillChildValues(rowValues, pos);
			} else {
				// Skipping by the child count matches the number of columns that fillChildValues
				// would have filled.
				pos += getMetaData().getChildCount();
			}
		} else if (getType().equals(SAPRFCResponseParameter.Type.TABLE)) {
			if (rowPos<getRowCount()) {
				((JCoTableDelegate)recordDelegate).setRow(rowPos);
				pos = fillChildValues(rowValues, pos);
			} else {
				pos += getMetaData().getChildCount();
			}
		} else {
			throw new IllegalStateException("snh: there should be no other type (fillRow)!");
		}
		return pos;
	}

	/**
	 * Single values are always deactivated in the export list; structures and tables only when
	 * their origin is EXPORT, and those from the table list are left unchanged.
	 */
	public void deactivateParameter() {
		if (getType().equals(SAPRFCResponseParameter.Type.SINGLE)) {
			getJcoFunction().getExportParameterList().setActive(false, getMetaData().getName());
		} else if (getType().equals(SAPRFCResponseParameter.Type.STRUCTURE)
				|| getType().equals(SAPRFCResponseParameter.Type.TABLE)) {
			if (getMetaData().getOrigin() == SAPRFCParameterMetaData.Origin.EXPORT) {
				getJcoFunction().getExportParameterList().setActive(false, getMetaData().getName());
			}
		} else {
			throw new IllegalStateException("snh: there should be no other type (deactivateParameter)!");
		}
	}

	/**
	 * Getter des Typen.
	 * 
	 * @return Typ
	 */
	public SAPRFCResponseParameter.Type getType() {
		return type;
	}

	private int fillChildValues(Object[] rowValues, int pos) {
		// Each child fills one column in metadata order; for example, children FIELD_0 and NAME at
		// pos 3 fill columns 3 and 4 and return 5.
		for (SAPRFCParameterMetaData child : getMetaData().getChildren()) {
			final String fieldName = child.getName();
			if (fieldName.startsWith("FIELD_")) {
				try {
					final int fieldPos = Integer.parseInt(fieldName.substring("FIELD_".length()));
					rowValues[pos] = recordDelegate.getValue(fieldPos);
				} catch (NumberFormatException e) {
					rowValues[pos] = recordDelegate.getValue(child.getName());
				} finally {
					// finally advances the position on both the positional read and the fallback
					// read by name.
					pos++;
				}
			} else {
				rowValues[pos++] = recordDelegate.getValue(child.getName());
			}
		}
		return pos;
	}
}
