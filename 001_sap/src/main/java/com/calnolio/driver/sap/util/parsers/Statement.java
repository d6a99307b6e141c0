package com.calnolio.driver.sap.util.parsers;

import java.util.ArrayList;
import java.util.List;

/**
 * The Task respectivly the statement with its PartList is represented here.
 * It is responsible for the order of the List which is represented in parts.
 * 
 */
public class Statement {

	private final List<StatementPart> parts;

	/**
	 * Constructor.
	 * 
	 * @param partList
	 *            the part list.
	 */
	public Statement(List<StatementPart> partList) {
		// The list is copied, so later changes to the caller's list do not affect this statement.
		this.parts = new ArrayList<StatementPart>(partList.size());
		this.parts.addAll(partList);
	}

	/**
	 * Returns the StatementPartList.
	 * 
	 * @return the statement part list.
	 */
	public List<StatementPart> getStatementPartList() {
		// This is the internal list, not a copy. Changes made through it alter this statement.
		return parts;
	}

	/**
	 * Returns the first Keyword.
	 * 
	 * @return the first keyword as string.
	 */
	public String getFirstPartKeyKeyword() {
		// Returns null when the statement has no parts.
		return !parts.isEmpty() ? parts.get(0).getPartKey().getName() : null;
	}

	/**
	 * This method searches in the partKeyNames for the name.
	 * If the name is found the corresponding statement part will be returned.
	 * 
	 * @param name
	 *            The name of the StatementPartKey.
	 * @return the corresponding StatementPart if found, else null.
	 */
	public StatementPart getStatementPartByName(String name) {
		for (StatementPart part : parts) {
			// The name comparison is case-sensitive, and the first matching part wins.
			if (part.getPartKey().getName().equals(name)) {
				return part;
			}
		}
		return null;
	}
}
