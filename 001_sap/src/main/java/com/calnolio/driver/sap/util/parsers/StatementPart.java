package com.calnolio.driver.sap.util.parsers;

import java.util.ArrayList;
import java.util.List;

/**
 * Easiest representation of the StatementPart.
 */

public class StatementPart {
	private final StatementPartKey partKey;
	private final List<StatementPartTokenGroup> tokenGroups;

	/**
	 * Constructor. Inits the StatementPart with part-key and tokenGroup-list.
	 * 
	 * @param partKey
	 *            The StatementPartKey for the task.
	 * @param tokenGroups
	 *            The TokenGroupList for the statementPart.
	 */
	public StatementPart(StatementPartKey partKey, List<StatementPartTokenGroup> tokenGroups) {
		this.partKey = partKey;
		// The token group list is copied, so later changes to the caller's list do not affect this
		// part.
		this.tokenGroups = new ArrayList<StatementPartTokenGroup>(tokenGroups);
	}

	/**
	 * Gets the token-group-list.
	 * 
	 * @return the token-group-list as List.
	 */
	public List<StatementPartTokenGroup> getTokenGroupList() {
		// This is the internal list, not a copy. Changes made through it alter this part.
		return tokenGroups;
	}

	/**
	 * Reconstruct the quoted Input.
	 * 
	 * @return the reconstructed input as String.
	 */
	public String reconstructQuotedInputString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < tokenGroups.size(); i++) {
			StatementPartTokenGroup tokenGroup = tokenGroups.get(i);
			// Groups are joined by a single space with no trailing space. An empty part yields "".
			if (i < tokenGroups.size() - 1) {
				builder.append(tokenGroup.reconstructQuotedInputString()).append(" ");
			} else {
				builder.append(tokenGroup.reconstructQuotedInputString());
			}
		}
		return builder.toString();
	}

	/**
	 * Return the first token of each token group.
	 * 
	 * @return the first tokens as List.
	 */
	public List<String> getFirstTokenList() {
		List<String> firstTokenList = new ArrayList<String>(tokenGroups.size());
		for (StatementPartTokenGroup tokenGroup : tokenGroups) {
			firstTokenList.add(tokenGroup.getFirstToken());
		}
		return firstTokenList;
	}

	/**
	 * Returns the list of meta token names.
	 * 
	 * @return the meta token names as List.
	 */
	public List<String> getMetaTokenNames() {
		List<String> metaTokenNameList = new ArrayList<String>(tokenGroups.size());
		for (StatementPartTokenGroup tokenGroup : tokenGroups) {
			String metaTokenName = tokenGroup.getMetaTokenName();
			// Because groups without a meta token are skipped, a list index here does not match
			// the token group index. validateCallStatement depends on this filtered count.
			if (metaTokenName != null) {
				// add non-null meta token names
				metaTokenNameList.add(metaTokenName);
			}
		}
		return metaTokenNameList;
	}

	/**
	 * Returns the list of identifier names.
	 * 
	 * @return the identifier names as List.
	 */
	public List<String> getIdentifierNames() {
		List<String> identifierNameList = new ArrayList<String>(tokenGroups.size());
		for (StatementPartTokenGroup tokenGroup : tokenGroups) {
			String identifierName = tokenGroup.getIdentifierName();
			if (identifierName != null) {
				//add non-null identifier names
				identifierNameList.add(identifierName);
			}
		}
		return identifierNameList;
	}

	/**
	 * Returns the StatementPart-Key.
	 * 
	 * @return the part-key as StatementPartKey.
	 */
	public StatementPartKey getPartKey() {
		return partKey;
	}

	/**
	 * Creating the whole String representation of the Task again.
	 * 
	 * @see StatementPartTokenGroup to see how it is done.
	 */
	public String createStatementString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokenGroups.size(); i++) {
			StatementPartTokenGroup tokenGroup = tokenGroups.get(i);
			sb.append(tokenGroup.createStatementString());
			if (i == tokenGroups.size() - 1) {
				// Only the last group is checked. If it reports a trailing comma, the last ',' in
				// the whole output is removed.
				if (tokenGroup.isLastTokenEndsWithComma()) {
					sb.deleteCharAt(sb.lastIndexOf(","));
				}
			}
		}
		return sb.toString();
	}

}
