package com.calnolio.driver.sap.util.parsers;

import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.driver.sap.util.parsers.StatementPartKey.Type;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;

/**
 * This class parses an SAP-Driver query.
 */

public class QueryParser {
	
	/**
	 * Returns a checker that accepts every token. parseQuery starts from it and replaces it once
	 * the statement keyword is known.
	 */
	public static TokenFormatChecker getEmptyTokenFormatChecker() {
		return new EmptyTokenFormatChecker();
	}
	
	
	/**
	 * Create TokenFormatChecker for the call statement part.
	 *
	 * @return TokenFormatChecker.
	 */
	public static TokenFormatChecker getCallTokenFormatChecker() {
		return new CallTokenFormatChecker();
	}
	
	/**
	 * Create TokenFormatChecker for the select statement part.
	 *
	 * @return TokenFormatChecker.
	 */
	public static TokenFormatChecker getSelectTokenFormatChecker() {
		return new SelectTokenFormatChecker();
	}
	
	/**
	 * Create TokenFormatChecker for the report statement part.
	 *
	 * @return TokenFormatChecker.
	 */
	public static TokenFormatChecker getReportTokenFormatChecker() {
		return new ReportTokenFormatChecker();
	}
	
	
	
    /**
     * Keywords of the SAP-Query syntax.
     */
    public static final class SAPQueryKeyWord {
        public static final String CALL = "CALL";
        public static final String EXPORTING = "EXPORTING";
        public static final String IMPORTING = "IMPORTING";
        public static final String SELECT = "SELECT";
        public static final String FROM = "FROM";
        public static final String BATCH_SIZE = "BATCH_SIZE";

        public static final String WHERE = "WHERE";
        public static final String GROUP_BY = "GROUP_BY";
        public static final String HAVING = "HAVING";
        public static final String ORDER_BY = "ORDER_BY";
        public static final String TIMEOUT = "TIMEOUT";

        /**
         * Contains a space, so it matches only when exactly one space separates EXECUTE and
         * REPORT, both in findStatementKeyword and in getTaskName.
         */
        public static final String EXECUTE_REPORT = "EXECUTE REPORT";
        public static final String OPTIONS = "OPTIONS";
        public static final String FIELDS = "FIELDS";
        public static final String SOURCE = "SOURCE";
        public static final String NAME = "NAME";
        public static final String OPTION = "OPTION";
        public static final String VALUE = "VALUE";
        public static final String KEY = "KEY";
        public static final String USER = "USER";
        public static final String MAX_ROW_COUNT = "MAX_ROW_COUNT";
        //Cascade
        public static final String CASCADE_SELECT = "CASCADE_SELECT";
        public static final String CASCADE_FROM = "CASCADE_FROM";
        public static final String CASCADE_WHERE = "CASCADE_WHERE";
        //Cascade Add
        public static final String CASC_FIELDS = "CASC_FIELDS";
        public static final String CASC_SOURCE = "CASC_SOURCE";
        public static final String CASC_WHERE = "CASC_WHERE";
        
        
        /**
         * represents an optional part; 
         * - targetserver: targetserver to which query will be delivered
         */
        public static final String TARGET_SERVER = "TARGETSERVER";
    }

	/**
	 * Consists of the part keys of a SAP-Query statement. 
	 * But each statement has its specific combination.
	 * Here is not controlled, which occurrence of the statement parts is allowed.
	 * @see StatementParser to see how it is done.
	 */

	public static final class SAPQueryStatementPart {
		
		//CALL part
		public static final StatementPartKey CALL_PART = new StatementPartKey(SAPQueryKeyWord.CALL, Type.NONE, 2, true, false);
		public static final StatementPartKey EXPORTING_PART = new StatementPartKey(SAPQueryKeyWord.EXPORTING, Type.KEY_VALUES, StatementPartKey.INFINITE_TOKENS, false, true);
		public static final StatementPartKey IMPORTING_PART = new StatementPartKey(SAPQueryKeyWord.IMPORTING, Type.NONE, StatementPartKey.INFINITE_TOKENS, false, true);
		
		//SELECT part 
		public static final StatementPartKey SELECT_PART = new StatementPartKey(SAPQueryKeyWord.SELECT, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, false);
		public static final StatementPartKey FROM_PART = new StatementPartKey(SAPQueryKeyWord.FROM, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, false);
		public static final StatementPartKey WHERE_PART = new StatementPartKey(SAPQueryKeyWord.WHERE, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, true);
		public static final StatementPartKey GROUP_BY_PART = new StatementPartKey(SAPQueryKeyWord.GROUP_BY, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, true);
		public static final StatementPartKey HAVING_PART = new StatementPartKey(SAPQueryKeyWord.HAVING, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, true);
		public static final StatementPartKey CASCADE_SELECT_PART = new StatementPartKey(SAPQueryKeyWord.CASCADE_SELECT, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, true);
		public static final StatementPartKey CASCADE_FROM_PART = new StatementPartKey(SAPQueryKeyWord.CASCADE_FROM, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, true);
		public static final StatementPartKey CASCADE_WHERE_PART = new StatementPartKey(SAPQueryKeyWord.CASCADE_WHERE, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, true);
		public static final StatementPartKey ORDER_BY_PART = new StatementPartKey(SAPQueryKeyWord.ORDER_BY, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, true);
		/**
		 * These key instances are shared by every parsed statement. BATCH_SIZE_PART,
		 * TARGET_SERVER_PART and TIMEOUT_PART are added for both SELECT and EXECUTE REPORT
		 * statements.
		 */
		public static final StatementPartKey BATCH_SIZE_PART = new StatementPartKey(SAPQueryKeyWord.BATCH_SIZE, Type.SIMPLE_TOKENIZER, 1, true, true);
		public static final StatementPartKey TARGET_SERVER_PART = new StatementPartKey(SAPQueryKeyWord.TARGET_SERVER, Type.SIMPLE_TOKENIZER, StatementPartKey.INFINITE_TOKENS, true, true);
		public static final StatementPartKey TIMEOUT_PART = new StatementPartKey(SAPQueryKeyWord.TIMEOUT, Type.SIMPLE_TOKENIZER, 1, true, true);
		
		//Report part
		public static final StatementPartKey REPORT_PART = new StatementPartKey(SAPQueryKeyWord.EXECUTE_REPORT, Type.NONE, 1, false, false);
		public static final StatementPartKey OPTION_PART = new StatementPartKey(SAPQueryKeyWord.OPTIONS, Type.KEY_VALUES, StatementPartKey.INFINITE_TOKENS, false, false);
		public static final StatementPartKey MAX_ROW_COUNT_PART = new StatementPartKey(SAPQueryKeyWord.MAX_ROW_COUNT, Type.NONE, 1, false, true);
	}
	
	/**
	 * Checks the empty Tokens.
	 * When a statement is found in a TokenGroup this checker doesn't do anything.
	 * 
	 *
	 */
	public static class EmptyTokenFormatChecker implements TokenFormatChecker {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkValueTokenFormat(StatementPartToken token, StatementPart statementPart) {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkIdentifierTokenFormat(StatementPartToken token, StatementPart statementPart) {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkIdentifierValueTokenFormat(StatementPartToken token, StatementPart statementPart) {
		}
	}

	/**
	 * Checks the format of Tokens which are inside the Call part.
	 * With supervision of exports and import.
	 * 
	 *
	 */
	public static class CallTokenFormatChecker implements TokenFormatChecker {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkValueTokenFormat(StatementPartToken token, StatementPart statementPart) throws SAPException {
			// In a CALL statement, plain value tokens must not be wrapped in single quotes.
			if (token.isInSingleQuotes()) {
				throw new SAPException(UIText.textDE("Im Statementteil '%1' wurde das Token '%2' in einfache Hochkommata gesetzt!")
						.param("%1", Text.safeValueOf(statementPart.getPartKey().getName()))
						.param("%2", Text.safeValueOf(token.getValue())).build());
			}

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkIdentifierTokenFormat(StatementPartToken token, StatementPart statementPart) throws SAPException {
			if (token.isInSingleQuotes()) {
				throw new SAPException(UIText.textDE("Im Statementteil '%1' wurde der Identifier '%2' in einfache Hochkommata gesetzt!")
						.param("%1", Text.safeValueOf(statementPart.getPartKey().getName()))
						.param("%2", Text.safeValueOf(token.getValue())).build());
			}

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkIdentifierValueTokenFormat(StatementPartToken token, StatementPart statementPart) throws SAPException {
			// Identifier values may be single-quoted or bare digits, but never double-quoted.
			if (token.isInDoubleQuotes()) {
				throw new SAPException(UIText.textDE("Im Statementteil '%1' wurde der Wert '%2' in doppelte Hochkommata gesetzt!")
						.param("%1", Text.safeValueOf(statementPart.getPartKey().getName()))
						.param("%2", Text.safeValueOf(token.getValue())).build());
			}
			if (!token.isInSingleQuotes()) {
				// \D finds any non-digit character. An unquoted 42 passes, while 4a or -1 is
				// rejected. An empty unquoted value has no non-digit, so it passes.
				Matcher matcher = Pattern.compile("\\D").matcher(token.getValue());
				if (matcher.find()) {
					// error value has more than digits found
					throw new SAPException(UIText.textDE("Im Statementteil '%1' wurde der Wert '%2' gefunden, ohne umschließende einfache Hochkommata!")
							.param("%1", Text.safeValueOf(statementPart.getPartKey().getName()))
							.param("%2", Text.safeValueOf(token.getValue())).build());
				}

			}
		}
	}

	/**
	 * Checks the format of Tokens which are inside the select part.
	 * 
	 *
	 */
	public static class SelectTokenFormatChecker implements TokenFormatChecker {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkValueTokenFormat(StatementPartToken token, StatementPart statementPart) throws SAPException {
			if (token.isInDoubleQuotes()) {
				throw new SAPException(UIText.textDE("Im Statementteil '%1' wurde der Wert '%2' in doppelte Hochkommata gesetzt!")
						.param("%1", Text.safeValueOf(statementPart.getPartKey().getName()))
						.param("%2", Text.safeValueOf(token.getValue())).build());
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkIdentifierTokenFormat(StatementPartToken token, StatementPart statementPart) {
			// SELECT parts never carry identifiers. Reaching this is a parser error rather than a
			// query error, so it throws an unchecked exception instead of SAPException.
			throw new UnsupportedOperationException("snh: An Identifier-Value in SELECT-Statement should not be found.");
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkIdentifierValueTokenFormat(StatementPartToken token, StatementPart statementPart) {
			throw new UnsupportedOperationException("snh: An Identifier-Value in SELECT-Statement should not be found.");
		}
	}

	/**
	 * Checks the format of Tokens which are inside the Report part.
	 * 
	 *
	 */
	public static class ReportTokenFormatChecker implements TokenFormatChecker {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkValueTokenFormat(StatementPartToken token, StatementPart statementPart) throws SAPException {
			// The report checker applies the same quoting rules as the CALL checker.
			if (token.isInSingleQuotes()) {
				throw new SAPException(UIText.textDE("Im Statementteil '%1' wurde das Token '%2' in einfache Hochkommata gesetzt!")
						.param("%1", Text.safeValueOf(statementPart.getPartKey().getName()))
						.param("%2", Text.safeValueOf(token.getValue())).build());
			}

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkIdentifierTokenFormat(StatementPartToken token, StatementPart statementPart) throws SAPException {
			if (token.isInSingleQuotes()) {
				throw new SAPException(UIText.textDE("Im Statementteil '%1' wurde der Identifier '%2' in einfache Hochkommata gesetzt!")
						.param("%1", Text.safeValueOf(statementPart.getPartKey().getName()))
						.param("%2", Text.safeValueOf(token.getValue())).build());
			}

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void checkIdentifierValueTokenFormat(StatementPartToken token, StatementPart statementPart) throws SAPException {
			if (token.isInDoubleQuotes()) {
				throw new SAPException(UIText.textDE("Im Statementteil '%1' wurde der Wert '%2' in doppelte Hochkommata gesetzt!")
						.param("%1", Text.safeValueOf(statementPart.getPartKey().getName()))
						.param("%2", Text.safeValueOf(token.getValue())).build());
			}
			
			if (!token.isInSingleQuotes()) {
				// The digits-only rule here matches the CALL checker: 42 passes unquoted, 4a does
				// not.
				Matcher matcher = Pattern.compile("\\D").matcher(token.getValue());
				if (matcher.find()) {
					// error value has more than digits found
					throw new SAPException(UIText.textDE("Im Statementteil '%1' wurde der Wert '%2' gefunden, ohne umschließende einfache Hochkommata!")
							.param("%1", Text.safeValueOf(statementPart.getPartKey().getName()))
							.param("%2", Text.safeValueOf(token.getValue())).build());
				}

			}
		}
	}
		
	/**
	 * Parses the Query for the sapDriver to an Statement.
	 * 
	 * @param queryString
	 *            The Query-String.
	 * @return the parsed Statement.
	 * @throws SAPException
	 *             whenever an error occurred during the parsing of the
	 *             SapQuery.
	 */
	public Statement parseQuery(String queryString) throws SAPException {
		// Both collections are filled by findStatementKeyword. They must be complete before the
		// StatementParser is built from them.
		List<StatementPartKey> partKeyList = new ArrayList<StatementPartKey>();
		Set<String> statementKeyWordList = new HashSet<String>();
				
		String statementKey = findStatementKeyword(queryString, partKeyList, statementKeyWordList);
		
		// Each keyword gets its own quoting rules.
		TokenFormatChecker tokenFormatChecker = getEmptyTokenFormatChecker();
		if (statementKey.equalsIgnoreCase(SAPQueryKeyWord.CALL)) {
			tokenFormatChecker = getCallTokenFormatChecker();
		} else if (statementKey.equalsIgnoreCase(SAPQueryKeyWord.SELECT)) {
			tokenFormatChecker = getSelectTokenFormatChecker();
		} else if (statementKey.equalsIgnoreCase(SAPQueryKeyWord.EXECUTE_REPORT)) {
			tokenFormatChecker = getReportTokenFormatChecker();
		}
		
		StatementParser statementParser = new StatementParser(partKeyList, statementKeyWordList, queryString, tokenFormatChecker);
		List<StatementPart> partList = statementParser.parseStatement();
		Statement statement = new Statement(partList);
		// Only CALL statements get a further check on their function keyword.
		if (statementKey.equalsIgnoreCase(SAPQueryKeyWord.CALL)) {
			return validateCallStatement(statement);
		} else if (statementKey.equalsIgnoreCase(SAPQueryKeyWord.SELECT)) {
			return statement;
		} else if (statementKey.equalsIgnoreCase(SAPQueryKeyWord.EXECUTE_REPORT)) {
			return statement;
		} else {
			// findStatementKeyword returns only CALL, SELECT or EXECUTE REPORT, and throws
			// otherwise. This branch is therefore never reached.
			throw new IllegalStateException("snh: there should be no other keyword!");
		}
	}

	/**
	 * Finds the Task-Name.
	 * 
	 * @param queryString
	 *            String which contains the S3-Query.
	 * @return String which contains the TaskName.
	 * @throws SAPException
	 *             Exception gets thrown when no valid key word is found.
	 */
	public static String getTaskName(String queryString) throws SAPException {
		// Line breaks and tabs become spaces so that keyword positions are found on a single line.
		// findStatementKeyword does not normalise the query this way.
		queryString = StringUtil.replace(queryString, "\n", " ");
		queryString = StringUtil.replace(queryString, "\t", " ");
		queryString = StringUtil.replace(queryString, "\r", " ");
		queryString = queryString.trim();

		String queryStringUpperCase = queryString.toUpperCase();
		// CALL counts only at the start of the text, and it is tested before SELECT and EXECUTE
		// REPORT. Positions found in the upper-cased copy are used as indexes into the original
		// string.
		int startAt = queryStringUpperCase.startsWith(SAPQueryKeyWord.CALL) ? 0 : -1;
		if (startAt != -1) {
			// The name ends at EXPORTING or IMPORTING, whichever comes first, otherwise at the end
			// of the text.
			int endAt = queryStringUpperCase.indexOf(SAPQueryKeyWord.EXPORTING);
			int importingAt = queryStringUpperCase.indexOf(SAPQueryKeyWord.IMPORTING);
			if (endAt == -1 || importingAt != -1 && importingAt < endAt) {
				endAt = importingAt;
				if (endAt == -1) {
					endAt = queryString.length();
				}
			}
			final String LN_FUNCTION_KEY = "LN_FUNCTION";
			// LN_FUNCTION is tried before SAP_FUNCTION; if neither is present, the name is taken
			// directly after CALL. Example: CALL SAP_FUNCTION "F1" EXPORTING A = '1' gives the
			// text between SAP_FUNCTION and EXPORTING, which trims to "F1" and then loses its
			// quotes to F1.
			int lnFunctionStartAt = queryStringUpperCase.indexOf(LN_FUNCTION_KEY);
			if (lnFunctionStartAt == -1) {
				final String SAP_FUNCTION_KEY = "SAP_FUNCTION";
				lnFunctionStartAt = queryStringUpperCase.indexOf(SAP_FUNCTION_KEY);
				if (lnFunctionStartAt == -1) {
					return queryString.substring(startAt + SAPQueryKeyWord.CALL.length(), endAt).trim().replace("\"", "");
				}
				return queryString.substring(lnFunctionStartAt + SAP_FUNCTION_KEY.length(), endAt).trim().replace("\"", "");
			}
			return queryString.substring(lnFunctionStartAt + LN_FUNCTION_KEY.length(), endAt).trim().replace("\"", "");
		} else {
			// SELECT and report statements have no function name, so the keyword itself serves as
			// the task name.
			if (queryStringUpperCase.contains(SAPQueryKeyWord.SELECT)) {
				return SAPQueryKeyWord.SELECT;
			} else if (queryStringUpperCase.contains(SAPQueryKeyWord.EXECUTE_REPORT)) {
				return SAPQueryKeyWord.EXECUTE_REPORT;
			} else {
				throw new SAPException(UIText.DE("Keines der Schlüsselwörter 'CALL', 'EXECUTE REPORT' und 'SELECT' konnte gefunden werden!"));
			}
		}
	}

	/**
	 * Validate what statement was founded. Especially when standard or custom
	 * Sap Function was used. In other words a function in the call statement.
	 * @param statement
	 *            The Statement.
	 * @throws SAPException
	 *             will be thrown if the statement is not valid for Sap LN side.
	 * @return the validated statement.
	 */

	private Statement validateCallStatement(Statement statement) throws SAPException {
		
		// The first part is taken as the CALL part. Meta token names skip groups without one, so
		// the count may be smaller than the number of token groups.
		List<String> statementMetaTokenFirstItemList = statement.getStatementPartList().get(0).getMetaTokenNames();
		int statementMetaTokenFirstItemListSize = statementMetaTokenFirstItemList.size();
		// The function keyword is checked only when exactly two meta tokens were found. Other
		// counts pass this check unchanged.
		if (statementMetaTokenFirstItemListSize == 2) {
			String firstMetaToken = statementMetaTokenFirstItemList.get(0);
			if (!firstMetaToken.equalsIgnoreCase("SAP_FUNCTION")) {
				if (!firstMetaToken.equalsIgnoreCase("LN_FUNCTION")) {
					throw new SAPException(UIText.textDE("Es wurde das unbekannte Schlüsselwort '%1' gefunden!")
                        .param("%1", Text.safeValueOf(firstMetaToken)).build());
				}
			}
		}
		// The last meta token is the function name, and it is used in the error text below.
		String metaTokenOfLastItem = statementMetaTokenFirstItemList.get(statementMetaTokenFirstItemListSize - 1);
        // an LN_FUNCTION is always rejected as unknown
        if (statementMetaTokenFirstItemListSize == 2 && statementMetaTokenFirstItemList.get(0).equalsIgnoreCase("LN_FUNCTION")) {
            throw new SAPException(UIText.textDE("Es wurde die unbekannte LN_Function '%1' gefunden!")
                    .param("%1", Text.safeValueOf(metaTokenOfLastItem)).build());
        }
		return statement;
	}

	/**
	 * Created the the StatementPart List depending on the statement key.
	 * 
	 * @param queryString
	 *            The String which contains the Select Query
	 * @throws SAPException
	 *             if a not valid name was found as StatementPartName
	 */
	private static String findStatementKeyword(String queryString, List<StatementPartKey> statementPartList, Set<String> statementKeyWordList) throws SAPException {
		// Only leading spaces and newlines are skipped. The first other character decides the
		// keyword: after one failed match the loop breaks. A leading tab or carriage return
		// therefore leads to the exception below.
		for (int i = 0; i < queryString.length(); i++) {
			if (queryString.charAt(i) == ' ') {// skip spaces
				continue;
			}
			if (queryString.charAt(i) == '\n') {// skip newline
				continue;
			}
			// The match is case-insensitive and compares only the keyword's length. Any text
			// starting with these letters counts as the keyword.
			if (queryString.regionMatches(true, i, SAPQueryKeyWord.CALL, 0, SAPQueryKeyWord.CALL.length())) {
				// The part keys and statement keywords go into the caller's collections, which act
				// as outputs of this method.
				addCallParts(statementPartList, statementKeyWordList);
				return SAPQueryKeyWord.CALL;
			}
			if (queryString.regionMatches(true, i, SAPQueryKeyWord.SELECT, 0, SAPQueryKeyWord.SELECT.length())) {
				addSelectParts(statementPartList);
				return SAPQueryKeyWord.SELECT;
			}
			if (queryString.regionMatches(true, i, SAPQueryKeyWord.EXECUTE_REPORT, 0, SAPQueryKeyWord.EXECUTE_REPORT.length())) {
				addReportParts(statementPartList, statementKeyWordList);
				return SAPQueryKeyWord.EXECUTE_REPORT;
			}
			break;
		}
		throw new SAPException(UIText.DE("Es wurde kein gültiges Schlüsselwort erkannt. Erwartet wird 'CALL' oder 'SELECT' oder 'EXECUTE REPORT'!"));
	}

	/**
	 * Adds the CallParts to the StatementPartList.
	 * 
	 */
	private static void addCallParts(List<StatementPartKey> statementPartList, Set<String> statementKeyWordList) {
		//SapQueryStatementPart parts
		statementPartList.add(SAPQueryStatementPart.CALL_PART);
		statementPartList.add(SAPQueryStatementPart.EXPORTING_PART);
		statementPartList.add(SAPQueryStatementPart.IMPORTING_PART);
		
		//SapQueryKeyword
		statementKeyWordList.add(SAPQueryKeyWord.CALL);
		// Sub-keywords of a CALL statement are registered as keywords, so the parser can tell them
		// apart from names and values.
		statementKeyWordList.add("SAP_FUNCTION");
		statementKeyWordList.add("LN_FUNCTION");
		statementKeyWordList.add("STRUCTURE");
		statementKeyWordList.add("TABLE");
		statementKeyWordList.add(SAPQueryKeyWord.IMPORTING);
		statementKeyWordList.add(SAPQueryKeyWord.EXPORTING);
		
	}

	/**
	 * Adds the SelectParts to the StatementPartList.
	 * 
	 */
	private static void addSelectParts(List<StatementPartKey> statementPartList) {
		//all SelectStatementParts
		statementPartList.add(SAPQueryStatementPart.SELECT_PART);
		// No statement keywords are added for SELECT, so the keyword set stays empty in that case.
		statementPartList.add(SAPQueryStatementPart.FROM_PART);
		statementPartList.add(SAPQueryStatementPart.WHERE_PART);
		statementPartList.add(SAPQueryStatementPart.GROUP_BY_PART);
		statementPartList.add(SAPQueryStatementPart.HAVING_PART);
		statementPartList.add(SAPQueryStatementPart.ORDER_BY_PART);
		//cascade parts
		statementPartList.add(SAPQueryStatementPart.CASCADE_SELECT_PART);
		statementPartList.add(SAPQueryStatementPart.CASCADE_FROM_PART);
		statementPartList.add(SAPQueryStatementPart.CASCADE_WHERE_PART);
		//Optional Parts
		statementPartList.add(SAPQueryStatementPart.BATCH_SIZE_PART);
		statementPartList.add(SAPQueryStatementPart.TARGET_SERVER_PART);
		statementPartList.add(SAPQueryStatementPart.TIMEOUT_PART);
		statementPartList.add(SAPQueryStatementPart.MAX_ROW_COUNT_PART);
		
	}

	/**
	 * Adds the ReportParts to the StatementPartList.
	 * 
	 */
	private static void addReportParts(List<StatementPartKey> statementPartList, Set<String> statementKeyWordList) {
		//ReportParts
		statementPartList.add(SAPQueryStatementPart.REPORT_PART);
		// Report statements reuse the optional SELECT keys for batch size, target server and
		// timeout.
		statementPartList.add(SAPQueryStatementPart.OPTION_PART);
		statementPartList.add(SAPQueryStatementPart.BATCH_SIZE_PART);
		statementPartList.add(SAPQueryStatementPart.TARGET_SERVER_PART);
		statementPartList.add(SAPQueryStatementPart.TIMEOUT_PART);
		//ReportKeywords
		statementKeyWordList.add(SAPQueryKeyWord.EXECUTE_REPORT);
		statementKeyWordList.add(SAPQueryKeyWord.OPTIONS);
		statementKeyWordList.add(SAPQueryKeyWord.TIMEOUT);
	}
}
