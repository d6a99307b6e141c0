package com.calnolio.driver.sap.util.parsers;

import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.driver.sap.util.parsers.StatementPartToken.Type;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Parser for parsing the input statement into Objects that can be used for executing the input statement
 */
public class StatementParser {
	private final String originalStatement;
	private final List<StatementPartKey> partKeys;
	private final Set<String> reservedKeywords;
	/**
	 * This shrinks as parsing goes on and is never reset, so a second call of parseStatement
	 * starts from where the first stopped.
	 */
	private String remainingStatement;
	/**
	 * This holds the last keyword recognized in the input. It is set by matchFirstKeyword and
	 * whenever a later keyword ends the current part.
	 */
	private StatementPartKey matchedKey;
	/**
	 * The three-argument constructor keeps this default. The four-argument one replaces it after
	 * delegating.
	 */
	private TokenFormatChecker tokenFormatChecker = new QueryParser.EmptyTokenFormatChecker();

	/**
	 * Statement parser
	 * @param partKeys The expected statement part keys.
	 * @param reservedKeywords The set of reserved keywords.
	 * @param statement The input statement.
	 */
	StatementParser(List<StatementPartKey> partKeys, Set<String> reservedKeywords, String statement) {
		this.partKeys = partKeys;
		this.reservedKeywords = reservedKeywords;
		originalStatement = statement;
		remainingStatement = statement;
	}
	
	StatementParser(List<StatementPartKey> partKeys, Set<String> reservedKeywords, String statement,
					TokenFormatChecker tokenFormatChecker) {
		this(partKeys, reservedKeywords, statement);
		this.tokenFormatChecker = tokenFormatChecker;
	}

	/**
	 * Method for parsing a statement in a given statement dialect.
	 * @return List of the parsed statement parts.
	 * @throws SAPException If anything went wrong.
	 */
	public synchronized List<StatementPart> parseStatement() throws SAPException {
		List<StatementPart> statementPartList = new ArrayList<>();
		// try to find the first matching keyword
		int currentKey = 0;
		// this might throw an SAPException
		matchFirstKeyword();
		// now as the first partkey has been match, we can parse the remaining statement parts
		do {
			// This is reached only when the part's keyword was matched. Optional parts that were
			// skipped keep an empty list and get no count check.
			StatementPartKey statementPartKey = partKeys.get(currentKey);
			// This is read before parseStatementPart runs, because that call overwrites matchedKey
			// with the keyword that ends the current part.
			StatementPartKey prevStatementPartKey = matchedKey;
			// this method will return at least one token if the statementpartkey occours, else an empty list
			List<StatementPartTokenGroup> tokenList = parseStatementPart(currentKey, prevStatementPartKey, statementPartList);
			// create a statement part with the found kind and the list of tokens
			StatementPart statementPart = new StatementPart(statementPartKey, tokenList);
			// if an unexpected key is found, you will get it back, so check if the key found is the key wanted
			// if all goes well, validate the size of the statement part list
			if (prevStatementPartKey != null && prevStatementPartKey.equals(statementPartKey))
				validateTokenCount(statementPartKey, statementPart);
			// okay the statement part is valid, add it to the list
			statementPartList.add(statementPart);
			currentKey++;
		} while (currentKey < partKeys.size());
		// all statement partkeys have been found, validate if the token datatype is correct
		checkTokenTypeFormats(statementPartList);
		// after validating the tokens, ensure duplicate statement identifiers were not used
		checkDuplicateIdentifiers(statementPartList);
		return statementPartList;
	}

	/**
	 * Check if identifiers of a statement part were used more than once.
	 * @param statementPartList The parsed statement parts.
	 * @throws SAPException If duplicate identifiers were found.
	 */
	private static void checkDuplicateIdentifiers(List<StatementPart> statementPartList) throws SAPException {
		// Duplicates are looked for within one part only, and by exact string equality, so "a" and
		// "A" differ.
		for (StatementPart statementPart : statementPartList) {
			Set<String> foundIdentifiers = new HashSet<>();
			for (String identifier : statementPart.getIdentifierNames()) {
				if (foundIdentifiers.contains(identifier))
					throw new SAPException(UIText.textDE("Das Token '%1' wurde mehr als einmal verwendet!").param("%1", Text.safeValueOf(identifier)).build());
				foundIdentifiers.add(identifier);
			}
		}
	}

	/**
	 * Check the type of the token and verify if it is correct
	 * @param statementPartsList The parsed statement parts.
	 * @throws SAPException If a token has an invalid format.
	 */
	private void checkTokenTypeFormats(List<StatementPart> statementPartsList)
			throws SAPException {
		// This runs after every part is parsed, so structural errors are reported before format
		// errors. Only OTHER, IDENTIFIER and VALUE tokens are passed to the checker.
		for (StatementPart statementsPart : statementPartsList) {
			List<StatementPartTokenGroup> tokenGroupList = statementsPart.getTokenGroupList();
			for (StatementPartTokenGroup tokenGroup : tokenGroupList) {
				List<StatementPartToken> tokenList = tokenGroup.getPartTokenList();
				for (StatementPartToken token : tokenList) {
					if (token.getType() == Type.OTHER)
						tokenFormatChecker.checkValueTokenFormat(token, statementsPart);
					else if (token.getType() == Type.IDENTIFIER)
						tokenFormatChecker.checkIdentifierTokenFormat(token,
								statementsPart);
					else if (token.getType() == Type.VALUE)
						tokenFormatChecker.checkIdentifierValueTokenFormat(
								token, statementsPart);
				}
			}
		}
	}

	/**
	 * Match the first statement token in the statement.
	 * @throws SAPException If the first keyword could not be matched.
	 */
	private void matchFirstKeyword() throws SAPException {
		// The first key is always mandatory. An empty statement, or one of blanks only, fails
		// below.
		StatementPartKey statementPartKey = partKeys.get(0);
		// Only ' ' and '\n' may precede the first keyword; any other character ends the search and
		// fails. The match ignores case and has no word boundary, so "SELECTED" matches "SELECT"
		// and leaves "ED".
		for (int i = 0; i < remainingStatement.length(); i++) {
			char currentChar = remainingStatement.charAt(i);
			// shal we ignore this char (' ' or '\n')?
			if (currentChar == ' ' || currentChar == '\n') continue;
			// if a character could be read, try to match it with the statement part key
			if (remainingStatement.regionMatches(true, i, statementPartKey.getName(), 0, statementPartKey.getName().length())) {
				// the kind was matched, cut the statement
				matchedKey = statementPartKey;
				remainingStatement = remainingStatement.substring(i + statementPartKey.getName().length());
				return;
			} else {
				break;
			}
		}
		// the statement could not be matched
		throw new SAPException(UIText.textDE("Es wurde nicht das erwartete Schl\u00fcsselwort '%1' erkannt!").param("%1", Text.safeValueOf(statementPartKey.getName())).build());
	}

	/**
	 * Validate that the found list of keyword is valid.
	 * @param statementPartKey The key for the statement part.
	 * @param statementPart The statement part.
	 * @throws SAPException If the found list does not match the keyword.
	 */
	private void validateTokenCount(StatementPartKey statementPartKey, StatementPart statementPart) throws SAPException {
		// the token count has to be in the given interval
		if (statementPart.getTokenGroupList().size() < statementPartKey.getMinTokens()) {
			// The count is of token groups, not single tokens; in a KEY_VALUES part "a=1" counts
			// as two.
			throw new SAPException(UIText.textDE("Der Statementteil des Schl\u00fcsselwortes '%1' ist in seiner Struktur unvollst\u00e4ndig!").param("%1", Text.safeValueOf(statementPartKey.toString())).build());
		} else if (statementPartKey.getMaxTokens() == StatementPartKey.INFINITE_TOKENS) {
			// no error, as the statement part does not have a limit
		} else if (statementPart.getTokenGroupList().size() > statementPartKey.getMaxTokens()) {
			throw new SAPException(UIText.textDE("Der Statementteil des Schl\u00fcsselwortes '%1' enth\u00e4lt zu viele Token!").param("%1", Text.safeValueOf(statementPartKey.toString())).build());
		}
		// A KEY_VALUES part needs an even number of groups. Example: "a=1, b" gives the three
		// groups a, 1, b and fails.
		if (statementPartKey.getType() == StatementPartKey.Type.KEY_VALUES && statementPart.getTokenGroupList().size() % 2 == 1) {
			throw new SAPException(UIText.textDE("Der Statementteil des Schl\u00fcsselwortes '%1' enth\u00e4lt am Ende ein unvollst\u00e4ndiges Identifier-Wert-Paar!").param("%1", Text.safeValueOf(statementPartKey.toString())).build());
		}
	}

	/**
	 * Check if the given statement token is in quotes.<br>
	 * If it is in quotes, this is not allowed. The found token will be interpreted as a name.
	 * @param token The parsed statement part token.
	 * @throws SAPException If the token was in quotes.
	 */
	private void checkQuotedReservedKeyword(StatementPartToken token) throws SAPException {
		// check if we can find an unescaped quote around the token
		if (token.isInDoubleQuotes()) {
			// An offset of 0 points at the start of the remaining statement, just after the group
			// that was already consumed.
			throwParseError(UIText.textDE("Das reservierte Schl\u00fcsselwort '%1' wurde zwischen doppelten Hochkommata gefunden!").param("%1", Text.safeValueOf(token.getValue())).build(), 0);
		}
		if (token.isInSingleQuotes()) {
			throwParseError(UIText.textDE("Das reservierte Schl\u00fcsselwort '%1' wurde zwischen einfachen Hochkommata gefunden!").param("%1", Text.safeValueOf(token.getValue())).build(), 0);
		}
	}

	/**
	 * Check if the given statement token is in double or single quotes.<br>
	 * If it is not in quotes, this is not allowed. The found token
	 * will be interpreted as a keyword, but it should be a
	 * name!
	 * @param token The parsed statement part token.
	 * @throws SAPException If the token was not in quotes.
	 */
	private void checkReservedKeywordContext(StatementPartToken token) throws SAPException {
		// check if we can find an unescaped quote around the token
		if (token.isInDoubleQuotes()) {
			// fine
		} else if (token.isInSingleQuotes()) {
			// fine
		} else {
			// In parts that do not allow reserved keywords, such a word must be quoted to be read
			// as a name.
			throwParseError(UIText.textDE("Das reservierte Schl\u00fcsselwort '%1' wurde in einem falschen Kontext gefunden!").param("%1", Text.safeValueOf(token.getValue())).build(), 0);
		}
	}

	/**
	 * Method for extracting the different statement parts.
	 * @param currentStatementPart The current statement part.
	 * @param prevStatementPartKey The previous parsed statement part.
	 * @param statementPartList The list of statement parts that have been parsed up to now.
	 * @return Returns at least one token if the statementpartkey occurs, else an empty list
	 * @throws SAPException Thrown if any error occur during parsing.
	 */
	private List<StatementPartTokenGroup> parseStatementPart(int currentStatementPart, StatementPartKey prevStatementPartKey, List<StatementPart> statementPartList) throws SAPException {
		// The comparison is by name, ignoring case. A mandatory part must be the keyword just
		// matched. An absent optional part returns an empty list without consuming input.
		StatementPartKey statementPartKey = partKeys.get(currentStatementPart);
		List<StatementPartTokenGroup> statementPartTokenList = new ArrayList<>();
		KeyValueState keyValueState = new KeyValueState();
		// if it is not the next statement part key
		if (!statementPartKey.isOptional() && (prevStatementPartKey == null || !prevStatementPartKey.getName().equalsIgnoreCase(statementPartKey.getName()))) {
			throw new SAPException(UIText.textDE("Im Statement konnte das '%1'-Schl\u00fcsselwort nicht in der richtigen Reihenfolge gefunden werden!").param("%1", Text.safeValueOf(statementPartKey.toString())).build());
		} else if (prevStatementPartKey == null || !prevStatementPartKey.getName().equalsIgnoreCase(statementPartKey.getName())) {
			return statementPartTokenList;
		}
		// try to parse the remaining statement
		// set the flag for a comma to false
		boolean commaWasExpected = false;
		// Every call of parseTokenGroup consumes at least one character, because a character is
		// only pushed back after something earlier in the group was read. So the loop ends once
		// the input is used up.
		while (hasRemainingInput()) {
			if (statementPartKey.getType() == StatementPartKey.Type.KEY_VALUES)
				keyValueState.increaseState();
			
			// get the next token group => e.g. 'column_name=bla' - 'error_type=MyErrorType'
			StatementPartTokenGroup tokenGroup = parseTokenGroup(statementPartKey, keyValueState);
			// check if the same key was not already used
			if (!statementPartTokenList.isEmpty()
				&& tokenGroup.getPartTokenList().get(0).getValue().equalsIgnoreCase(statementPartKey.toString())
				)
				throw new SAPException(UIText.textDE("Das Statementschl\u00fcsselwort '%1' wurde schon verwendet!").param("%1",
						Text.safeValueOf(tokenGroup.getMetaTokenName())).build());
			// search for a duplicated key - not allowed
			for (StatementPart previousStatementPart : statementPartList) {
				// An earlier part with this name and tokens means the keyword is repeated. An
				// earlier part with no tokens was skipped as optional, so finding its keyword now
				// is an order error.
				if (previousStatementPart.getPartKey().toString().equalsIgnoreCase(
						tokenGroup.getMetaTokenName()) && !previousStatementPart.getTokenGroupList().isEmpty()) {
					throw new SAPException(UIText.textDE("Das Statementschl\u00fcsselwort '%1' wurde schon verwendet!")
							.param("%1",
							Text.safeValueOf(tokenGroup.getMetaTokenName()))
							.build());
				} else if (previousStatementPart.getPartKey().toString().equalsIgnoreCase(
						tokenGroup.getMetaTokenName()) && previousStatementPart.getTokenGroupList().isEmpty()) {
					throw new SAPException(UIText.textDE("Das Statementschl\u00fcsselwort '%1' wurde in der falschen Reihenfolge verwendet!")
							.param("%1", Text.safeValueOf(tokenGroup.getMetaTokenName())).build());
				}
			}
			// check if a new statementpartkey was found - must not occour if pairs are incomplete
			for (int i = currentStatementPart; i < partKeys.size(); i++) {
				// A later keyword may start the next part. Any parts between the current one and
				// the matched one must be optional, or the next parseStatementPart call reports
				// the wrong order.
				StatementPartKey tempStatementPartKey = partKeys
						.get(i);
				if (tempStatementPartKey.toString().equalsIgnoreCase(tokenGroup.getMetaTokenName())) {
					// is it a new statement part that occures in quotes? this is not allowed as we do not
					// know if
					// the word in quotes is a name of a keyword
					checkQuotedReservedKeyword(tokenGroup.getPartTokenList().get(0));
					// check if there was an identifier without a value => invalid
					if (keyValueState.getType() == Type.VALUE) {
						// The keyword group has already advanced the state, so VALUE here means it
						// took the value slot of an identifier that never got one. Example: in "a
						// WHERE", a is the IDENTIFIER and WHERE lands on VALUE.
						throwParseError(
								UIText.textDE("Im Statementteil '%1' wurde ein unvollst\u00e4ndiges Identifier-Werte Paar gefunden!")
										.param("%1",
										Text.safeValueOf(statementPartKey.toString())).build(), 0);
					}
					// check if this statement part expects key value pairs, if yes, are there any?
					if (statementPartKey.getType() == StatementPartKey.Type.KEY_VALUES && statementPartTokenList.isEmpty()) {
						// A KEY_VALUES part must contain at least one pair before the next
						// keyword.
						throwParseError(
								UIText.textDE("Im Statementteil '%1' wurde kein Identifier-Werte Paar gefunden!")
										.param("%1",
										Text.safeValueOf(statementPartKey.toString())).build(), 0);
					}
					// check if the last pair has a comma, but it should not
					if (statementPartKey.getType() == StatementPartKey.Type.KEY_VALUES && !commaWasExpected) {
						// The pair before the keyword ended with a comma, which is not allowed
						// there.
						throwParseError(
								UIText.textDE("Im Statementteil '%1' wurde nach dem letzten Identifier-Wert-Paar ein Komma gefunden!")
										.param("%1",
										Text.safeValueOf(statementPartKey.toString())).build(), 0);
					}
					// the next statement part starts here
					matchedKey = tempStatementPartKey;
					// The keyword text is already cut from remainingStatement and is not added to
					// this part. matchedKey tells the next iteration which part was opened.
					return statementPartTokenList;
				}
			}
			// if it is a update partkey and an identifier was found, check if you found an equal sign
			if ((statementPartKey.getType() == StatementPartKey.Type.KEY_VALUES)
					&& keyValueState.getType() == Type.IDENTIFIER) {
				// check if a comma was expected as this is not the first key value pair
				if (commaWasExpected && statementPartTokenList.size() > 1) {
					// Example: "a=1 b=2" fails here, because the value group "1" had no comma. The
					// first identifier is exempt.
					throwParseError(
							UIText.textDE("Im Statementteil '%1' wurde nach einem Identifier-Wert-Paar kein Komma gefunden!")
									.param("%1",
									Text.safeValueOf(statementPartKey.toString())).build(), 0);
				}
				// check if you find it
				if (!keyValueState.wasEqualSignFound())
					throwParseError(
							UIText.textDE("Im Statementteil '%1' wurde nach einem Identifier kein Gleichheitszeichen gefunden!")
									.param("%1",
									Text.safeValueOf(statementPartKey.toString())).build(), 0);
				else
					keyValueState.resetEqualSignFound();
			}
			// track, if a comma was found - if no comma was found, a new keyvalue pair is not allowed
			commaWasExpected = !keyValueState.wasCommaSignFound();
			// commaWasExpected is true when the group just added had no comma. A following
			// identifier then fails, and a trailing comma is reported because this value stays
			// false.
			keyValueState.resetCommaSignFound();
			// now check if one of the reservedkeywords is used as a simple token
			checkReservedKeywords(statementPartKey, tokenGroup);
			// Reserved keyword use is checked before the group is kept.
			statementPartTokenList.add(tokenGroup);
		}
		// This is reached only when the keyword was present. A trailing comma at the end of the
		// input is rejected as well.
		if (statementPartKey.getMinTokens() > 0
				&& statementPartTokenList.isEmpty()) {
			throwParseError(UIText.textDE("Im Statementteil '%1' wurde kein Token gefunden!").param("%1",
					Text.safeValueOf(statementPartKey.toString())).build(), 0);
		} else if (!commaWasExpected && !statementPartTokenList.isEmpty()) { // check if the comma is at the
									// end of the statement part
			throwParseError(
					UIText.textDE("Im Statementteil '%1' wurde am Ende des Statementteils ein Komma gefunden!")
							.param("%1",
							Text.safeValueOf(statementPartKey.toString())).build(), 0);
		}
		// don't check, if the list was maybe too large or small, because this is done in an extra method
		// parsed everything
		return statementPartTokenList;
	}

	/**
	 * Check if reserved keywords were used in the wrong way.
	 * @param statementPartKey The current statement part key.
	 * @param tokenGroup The current token found.
	 * @throws SAPException Thrown if the a reserved keyword was used without escaping it.
	 */
	private void checkReservedKeywords(StatementPartKey statementPartKey, StatementPartTokenGroup tokenGroup) throws SAPException {
		for (StatementPartToken partToken : tokenGroup.getPartTokenList()) {
			// only, if the token is a reserved keyword
			if (reservedKeywords.contains(partToken
					.getValue())) {
				// statement parts containing reserved keywords must not quote them,
				// all others must quote them
				if (statementPartKey
						.containsReservedKeywords()) {
					checkQuotedReservedKeyword(partToken);
				} else {
					checkReservedKeywordContext(partToken);
				}
			}
		}
	}
	
	/**
	 * Throw a parse error.
	 * @param message The error message.
	 * @param remainingStatementMoved Position in the statement string were the error was detected.
	 * @throws SAPException Thrown with the detailed error message.
	 */
	private void throwParseError(@NotNull UIText message, int remainingStatementMoved)
			throws SAPException {
		// The shown text is the consumed part of the statement plus the offset into the current
		// group. Example: "UPDATE a=1" is 10 chars, the remaining " a=1" is 4, so 6 are consumed;
		// with an offset of 2 the first 8 chars "UPDATE a" are shown.
		UITextBlockGlobalBuilder uiTextBuilder = UITextBlockGlobalBuilder.create();
		uiTextBuilder.append(message).appendLine()
				.append(UIText.DE("Der Fehler trat am Ende des folgenden Statementteils auf:")).appendLine()
				.append(originalStatement.substring(0,
						originalStatement.length()
								- remainingStatement.length() + remainingStatementMoved));
		throw new SAPException(uiTextBuilder.toUITextBlock());
	}

	/**
	 * Save the found token.
	 * @param tokenGroup The token group for all tokens.
	 * @param partToken The buffer for the current token.
	 * @param tokenScanState State of the current token.
	 * @param keyValueState State of the key-value group.
	 * @param statementPartKind The statement part key.
	 * @return True if the token was saved.
	 */
	private boolean flushToken(
			StatementPartTokenGroup tokenGroup,
			StringBuilder partToken,
			TokenScanState tokenScanState,
			KeyValueState keyValueState,
			StatementPartKey statementPartKind) {
		// Determine the type of the token: None and simple tokens are always recognized as Type.OTHER.
		// All other key
		// types assume valid key-value groups and will determine the token Type from the key-value state.
		Type tokenType;

		// For NONE and SIMPLE_TOKENIZER every token is OTHER. The other types take their type from
		// the identifier/value alternation.
		if (statementPartKind.getType() == StatementPartKey.Type.NONE
				|| statementPartKind.getType() == StatementPartKey.Type.SIMPLE_TOKENIZER) {
			tokenType = Type.OTHER;
		} else {
			switch (keyValueState.getType()) {
			case IDENTIFIER:
				tokenType = Type.IDENTIFIER;
				break;
			case VALUE:
				tokenType = Type.VALUE;
				break;
			default:
				// keyValueState leaves OTHER only through increaseState. parseStatementPart calls
				// that only for KEY_VALUES, so any other key type except NONE and SIMPLE_TOKENIZER
				// ends here on its first flush.
				throw new IllegalStateException("snh : there should not be any other key value state!");
			}
		}
		
		if (partToken.length() > 0) {
			// for every new token group a new string builder is created, so a check is not needed
			tokenGroup.addStatementPartToken(new StatementPartToken(
					tokenScanState.isTokenInDoubleQuotes(),
					tokenScanState.isTokenInSingleQuotes(),
					tokenScanState.isTokenInBrackets(),
					partToken.toString(),
					tokenType,
					tokenScanState.isCommaFound()));
			// flush the string builder
			partToken.setLength(0);
			return true;
		} else if (tokenScanState.isCommaFound()) {
			// With an empty buffer, the comma is recorded on the token saved before it. Example:
			// in ("a",b) the closing quote already flushed "a", so the comma marks "a".
			tokenGroup.getLastToken().setTokenEndsWithComma(true);
		}
		return false;
	}
	/**
	 * Save the found token as flushToken method does, but throw a parse error
	 * with the given message if no token could be saved.
	 * @param tokenGroup The token group for all tokens.
	 * @param partToken The buffer for the current token.
	 * @param tokenScanState State of the current token.
	 * @param remainingStatementMoved Position in the statement string.
	 * @param statementPartKey The statement part key.
	 * @param errorMessage The message used if no token was saved.
	 * @param keyValueState State of the key-value group.
	 * @throws SAPException If no token was saved.
	 */
	private void flushTokenOrFail(StatementPartTokenGroup tokenGroup, StringBuilder partToken, TokenScanState tokenScanState,
			int remainingStatementMoved, StatementPartKey statementPartKey, @NotNull UIText errorMessage, KeyValueState keyValueState) throws SAPException {
		// This is used only when a quote closes, so an empty pair of quotes is an error.
		if (!flushToken(tokenGroup, partToken, tokenScanState, keyValueState, statementPartKey))
			throwParseError(errorMessage, remainingStatementMoved);
	}

	/**
	 * Parse a single value in a statement part
	 * @param statementPartKey The key for the statement part.
	 * @param keyValueState State for the key-value pairs.
	 * @return The token group found.
	 * @throws SAPException If the token group could not be parsed.
	 */
	private StatementPartTokenGroup parseTokenGroup(StatementPartKey statementPartKey, KeyValueState keyValueState) throws SAPException {
		// Scanner for reading and traversing through the input
		TokenScanState tokenScanState = new TokenScanState();
		// Returned list of tokens and the buffer for the current token
		StatementPartTokenGroup tokenList = new StatementPartTokenGroup();

		StringBuilder partToken = new StringBuilder();
		// This is an index into remainingStatement. It is committed only at the end of the scan,
		// so an error thrown mid-scan leaves remainingStatement untouched, and throwParseError
		// adds this offset to find the position.
		int remainingStatementMoved = 0;
		// we will parse each character for now
		while (!tokenScanState.isReachedNextTokenGroup() && remainingStatementMoved < remainingStatement.length()) {
			char currentChar = remainingStatement.charAt(remainingStatementMoved++);
			switch (currentChar) {
			case '=':
				// a simple tokenizer treats the character like any other character, otherwise
				// check if backslash has been found, if yes, throw an exception
				if (statementPartKey.getType() == StatementPartKey.Type.SIMPLE_TOKENIZER) {
					// In SIMPLE_TOKENIZER parts, the characters = , ( ) quotes and backslash are
					// plain token characters.
					remainingStatementMoved = appendCharOrFail(statementPartKey, tokenScanState, partToken, remainingStatementMoved, currentChar);
				} else if (tokenScanState.isBackslashFound()) {
					throwParseError(UIText.textDE("Im Statementteil '%1' wurde das Escapezeichen vor einem Gleichheitszeichen gefunden!")
							.param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} // if two equal signs can be found, this is not allowed
				else if (tokenScanState.isEqualSignFound() && !tokenScanState.isTokenInQuotes()) {
					// A second unquoted '=' within one group is rejected.
					throwParseError(UIText.textDE("Im Statementteil '%1' wurden zwei Gleichheitszeichen hintereinander gefunden!")
							.param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} else if (!tokenScanState.isTokenInQuotes()
						&& statementPartKey.getType() == StatementPartKey.Type.KEY_VALUES) {
					// check if there was no value before that and we're not in quotes
					if (keyValueState.getType() == Type.VALUE) {
						throwParseError(
								UIText.textDE("Im Statementteil '%1' wurden vor dem Gleichheitszeichen kein Identifier gefunden!")
										.param("%1",
										Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
					}
					// An unquoted '=' ends the identifier group. The next non-blank character is
					// pushed back and starts the value group. Example: "a=1" yields the groups "a"
					// and "1".
					tokenScanState.setTokenGroupHasEnded(true);
					tokenScanState.setEqualSignFound(true);
					keyValueState.setEqualSignFound();
				} else {
					if (!tokenScanState.isTokenInQuotes()) {
						// if write ERROR_TYPE=MYERRORTYPE then MYERRORTYPE is interpreted as an
						// Identifier!!!
						throwParseError(
								UIText.textDE("Im Statementteil '%1' wurde ein Gleichheitszeichen gefunden!").param("%1",
								Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
					}
					// an equal sign in quotes is part of the token
					partToken.append(currentChar);
				}
				break;
			// Outside quotes and brackets a comma does not end the group. It is only recorded in
			// keyValueState for the pair checks in parseStatementPart.
			case ',':
				// a simple tokenizer treats the character like any other character, otherwise
				// check if backslash has been found, if yes, throw an exception
				if (statementPartKey.getType() == StatementPartKey.Type.SIMPLE_TOKENIZER) {
					remainingStatementMoved = appendCharOrFail(statementPartKey, tokenScanState, partToken, remainingStatementMoved, currentChar);
				} else if (tokenScanState.isBackslashFound()) {
					throwParseError(UIText.textDE("Im Statementteil '%1' wurde das Escapezeichen vor einem Komma gefunden!")
							.param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} // if two commas can be found, this is not allowed
				else if (tokenScanState.isCommaFound() && !tokenScanState.isTokenInBrackets()) {
					throwParseError(UIText.textDE("Im Statementteil '%1' wurden zwei Kommata hintereinander gefunden!")
							.param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} // if the key values are incomplete
				else if (statementPartKey.getType() == StatementPartKey.Type.KEY_VALUES
						&& keyValueState.getType() == Type.IDENTIFIER
						&& (!tokenScanState.isTokenInBrackets() && !tokenScanState.isTokenInQuotes())) {
					// In a KEY_VALUES part a comma may not follow an identifier outside brackets
					// or quotes.
					throwParseError(
							UIText.textDE("Im Statementteil '%1' wurde ein nicht vollst\u00e4ndiges Identifier-Werte-Paar gefunden!")
									.param("%1",
									Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} else if (!tokenScanState.isTokenInQuotes() && tokenScanState.isTokenInBrackets()) {
					// Inside brackets a comma closes the current list element and flags that token
					// as ending with a comma. The flag is cleared again right after.
					tokenScanState.setCommaFound(true);
					// a comma in brackets ends the current token of the bracket list
					flushToken(tokenList, partToken, tokenScanState, keyValueState, statementPartKey);
					tokenScanState.setCommaFound(false);
				} else if (!tokenScanState.isTokenInQuotes()) {
					// else we have a comma to split the data of the kind
					keyValueState.setCommaSignFound();
				} else {
					partToken.append(currentChar);
				}
				break;
			case '(':
				// a simple tokenizer treats the character like any other character, otherwise
				// check if backslash has been found, if yes, throw an exception
				if (statementPartKey.getType() == StatementPartKey.Type.SIMPLE_TOKENIZER) {
					remainingStatementMoved = appendCharOrFail(statementPartKey, tokenScanState, partToken, remainingStatementMoved, currentChar);
				} else if (tokenScanState.isBackslashFound()) {
					throwParseError(UIText.textDE("Im Statementteil '%1' wurde das Escapezeichen vor einer \u00f6ffnenden Klammer gefunden!")
							.param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				}
				// if we reached the next part of the group and found equal sign, this might be the
				// case if you use a way to determine the last token of a group, like using brackets
				else if (tokenScanState.isTokenGroupHasEnded() && tokenScanState.isEqualSignFound()) {
					// A '(' after '=' belongs to the value. It is pushed back so the next group
					// starts with the bracket, as in a=(1,2).
					tokenScanState.setReachedNextTokenGroup(true);
					remainingStatementMoved--;
				} // if we wrote ((())), then this is not allowed
				else if (tokenScanState.isBracketsClosed()) {
					// Only one bracket list per group is allowed, so (a)(b) fails here.
					throwParseError(
							UIText.textDE("Im Statementteil '%1' wurde eine \u00f6ffnende Klammer in falschem Zusammenhang gesetzt!")
									.param("%1",
									Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} else if (tokenScanState.isTokenInQuotes()) {
					partToken.append(currentChar);
				} // you can not write ((
				else if (tokenScanState.isTokenInBrackets()) {
					throwParseError(UIText.textDE("Im Statementteil '%1' wurden zwei \u00f6ffnende Klammern hintereinander gefunden!")
							.param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} else if (tokenScanState.isEqualSignFound()) {
					// the token is not in quotes so every equal sign has to be reset
					tokenScanState.setEqualSignFound(false);
					// stop token parsing as the value ends here
					remainingStatementMoved--;
					tokenScanState.setReachedNextTokenGroup(true);
				} else {
					// Text before the bracket becomes its own token in the same group. Example:
					// IN(a,b) gives the tokens IN, a and b in one group.
					flushToken(tokenList, partToken, tokenScanState, keyValueState, statementPartKey);
					tokenScanState.setTokenIsInBrackets(true);
					// a new token starts inside the brackets
					tokenScanState.setTokenGroupHasEnded(false);
				}
				break;
			case ')':
				// a simple tokenizer treats the character like any other character, otherwise
				// check if backslash has been found, if yes, throw an exception
				if (statementPartKey.getType() == StatementPartKey.Type.SIMPLE_TOKENIZER) {
					remainingStatementMoved = appendCharOrFail(statementPartKey, tokenScanState, partToken, remainingStatementMoved, currentChar);
				} else if (tokenScanState.isBackslashFound()) {
					throwParseError(UIText.textDE("Im Statementteil '%1' wurde das Escapezeichen vor einer schlie\u00dfenden Klammer gefunden!")
							.param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} else if (tokenScanState.isTokenInQuotes()) {
					partToken.append(currentChar);
				} else if (!tokenScanState.isTokenInBrackets()) {
					throwParseError(
							UIText.textDE("Im Statementteil '%1' wurde eine schlie\u00dfende Klammer ohne eine \u00f6ffnende Klammer gefunden!")
									.param("%1",
									Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} else {
					// The last list element is flushed before the bracket closes.
					flushToken(tokenList, partToken, tokenScanState, keyValueState, statementPartKey);

					tokenScanState.setTokenIsInBrackets(false);
					tokenScanState.setBracketsClosed(true);
				}
				break;
			case '"':
			case '\'':
				if (statementPartKey.getType() == StatementPartKey.Type.SIMPLE_TOKENIZER) {
					remainingStatementMoved = appendCharOrFail(statementPartKey, tokenScanState, partToken, remainingStatementMoved, currentChar);
				} else if (tokenScanState.isTokenInDoubleQuotes()
						&& currentChar == '\'') {
					// The other quote kind is rejected inside quotes even when a backslash
					// precedes it, because these checks run before the backslash branch.
					throwParseError(UIText.textDE("Im Statementteil '%1' wurde ein einfaches Hochkomma nach einem nicht schlie\u00dfenden" +
							" doppelten Hochkomma gefunden!").param("%1", Text.safeValueOf(statementPartKey.toString())).build(),
							remainingStatementMoved);
				} else if (tokenScanState.isTokenInSingleQuotes()
						&& currentChar == '"') {
					throwParseError(UIText.textDE("Im Statementteil '%1' wurde ein doppeltes Hochkomma nach einem nicht schlie\u00dfenden" +
							" einfachen Hochkomma gefunden!").param("%1", Text.safeValueOf(statementPartKey.toString())).build(),
							remainingStatementMoved);
				// escape this quote '"' even if it is the END of the string
				} else if (tokenScanState.isBackslashFound()) {
					// An escaped quote is kept as a plain character and does not open or close
					// quotes.
					partToken.append(currentChar);
					tokenScanState.setBackslashFound(false);
				} else if (tokenScanState.isTokenGroupHasEnded()) {
					// return the token - stop parsing if we reach a '"'
					remainingStatementMoved--;
					// A quote after the group has ended starts the next group, so it is pushed
					// back and the scan stops.
					tokenScanState.setReachedNextTokenGroup(true);
				} else {
					// if quotes were not opened, than open a new group
					// if the last quote has not been closed, than flush the token
					if (tokenScanState.isTokenInSingleQuotes())
						flushTokenOrFail(tokenList, partToken, tokenScanState, remainingStatementMoved, statementPartKey,
								UIText.textDE(
										"Im Statementteil '%1' wurde zwischen zwei einfachen Hochkommata kein Wert gefunden!")
										.param("%1",
										Text.safeValueOf(statementPartKey.toString())).build(), keyValueState);
					else if (tokenScanState.isTokenInDoubleQuotes())
						flushTokenOrFail(tokenList, partToken, tokenScanState, remainingStatementMoved, statementPartKey,
								UIText.textDE(
										"Im Statementteil '%1' wurde zwischen zwei doppelten Hochkommata kein Wert gefunden!")
										.param("%1",
										Text.safeValueOf(statementPartKey.toString())).build(), keyValueState);
					// toggle the double quote flag if it is a double - allow the code above
					if (currentChar
							== '\"')
						tokenScanState.setTokenIsInDoubleQuotes(!tokenScanState
								.isTokenInDoubleQuotes());
					else
						tokenScanState.setTokenIsInSingleQuotes(!tokenScanState
								.isTokenInSingleQuotes());
					// An opening quote counts as the token start. The matching closing quote
					// flushes the buffer, and empty quotes such as "" are rejected there.
					tokenScanState.setTokenHasStarted(true);
				}
				break;
			case '\\':
				if (statementPartKey.getType() != StatementPartKey.Type.SIMPLE_TOKENIZER) {
					// escaping is only allowed inside quotes
					if (!tokenScanState.isTokenInQuotes())
						throwParseError(UIText.textDE("Im Statementteil '%1' wurde das Escapezeichen nicht zwischen doppelten oder einfache Hochkommata gefunden!").param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
					else if (tokenScanState.isBackslashFound()) {
						// Two backslashes in a row are rejected, so a literal backslash cannot be
						// written.
						throwParseError(UIText.textDE("Im Statementteil '%1' wurden zwei Escapezeichen, nicht zwischen zwei Anf\u00fchrungszeichen, hintereinander gefunden!").param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
					} else // fine
						tokenScanState.setBackslashFound(true);
				}
				// if statement parser type is simple, escaping is not needed
				else
					remainingStatementMoved = appendCharOrFail(statementPartKey, tokenScanState, partToken, remainingStatementMoved, currentChar);
				break;
			// After a backslash, the escape is kept as the two characters backslash and letter; it
			// does not become a control character. Otherwise the letter is a normal char.
			case 'n':
			case 'r':
			case 't':
				if (tokenScanState.isBackslashFound()) {
					partToken.append(
							"\\");
					tokenScanState.setBackslashFound(false);
				}
				remainingStatementMoved = appendCharOrFail(statementPartKey, tokenScanState, partToken, remainingStatementMoved, currentChar);
				break;
			case ' ':
			case '\n':
			case '\r':
			case '\t':
				// Whitespace is kept inside quotes. It is skipped before a token starts, after the
				// group ended and inside brackets. Otherwise it ends the group, though the scan
				// goes on until the next token character.
				if (tokenScanState.isBackslashFound()) {
					throwParseError(UIText.textDE("Im Statementteil '%1' wurde das Escapezeichen vor einem Trennzeichen gefunden!").param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
				} else if (tokenScanState.isTokenInQuotes()) // are we in quotes? then continue
				{
					partToken.append(currentChar);
				} else if (!tokenScanState.isTokenHasStarted() || tokenScanState.isTokenGroupHasEnded())
					continue;
				else if (tokenScanState.isTokenInBrackets())
					continue;
				else if (tokenScanState.isTokenInQuotes())
					continue;
				else
					tokenScanState.setTokenGroupHasEnded(true);
				break;
			default:
				// else we found a normal char
				remainingStatementMoved = appendCharOrFail(statementPartKey, tokenScanState, partToken, remainingStatementMoved, currentChar);
				break;
			}
		}
		// now we have reached the end of the input, but is there something left from bracket or quote
		if (tokenScanState.isTokenInBrackets()) {
			// Open brackets or quotes are only detected once the scan stops, which is usually at
			// the end of the input.
			throwParseError(UIText.textDE("Im Statementteil '%1' wurde keine schlie\u00dfende Klammer gefunden!").param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
			// quotes
		} else if (tokenScanState.isTokenInDoubleQuotes()) {
			throwParseError(UIText.textDE("Im Statementteil '%1' wurde kein schlie\u00dfendes doppeltes Hochkomma gefunden!").param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
			// single quotes
		} else if (tokenScanState.isTokenInSingleQuotes()) {
			throwParseError(UIText.textDE("Im Statementteil '%1' wurde kein schlie\u00dfendes einfaches Hochkomma gefunden!").param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
		} else {
			// The text still buffered at the end is saved. With an empty buffer nothing is added.
			flushToken(tokenList, partToken, tokenScanState, keyValueState, statementPartKey);
		}
		// parsed everything
		remainingStatement = remainingStatement.substring(remainingStatementMoved);
		// Only now is the scanned text, including any trailing blanks, removed from
		// remainingStatement.
		return tokenList;
	}

	/**
	 * Try to append a character to the token.
	 * @param statementPartKey Statement part key.
	 * @param tokenScanState State of the current token.
	 * @param partToken Current object buffer to append the character.
	 * @param remainingStatementMoved Position in the statement string.
	 * @param currentChar The current character to be appended.
	 * @return The next position in the statement string.
	 * @throws SAPException Thrown if a backslash was found before the character.
	 */
	private int appendCharOrFail(StatementPartKey statementPartKey, TokenScanState tokenScanState, StringBuilder partToken, int remainingStatementMoved, char currentChar) throws SAPException {
		// The first character marks the token as started. Once the group has ended, the character
		// is pushed back so it begins the next group.
		if (!tokenScanState.isBackslashFound()) {
			if (!tokenScanState.isTokenHasStarted())
				tokenScanState.setTokenHasStarted(true);
			else if (tokenScanState.isTokenGroupHasEnded()) {
				// the character belongs to the next token group
				remainingStatementMoved--;
				tokenScanState.setReachedNextTokenGroup(true);
				return remainingStatementMoved;
			}
		}
		else if (tokenScanState.isBackslashFound()) {
			// Outside quotes no backslash is accepted, and inside quotes only a quote or n, r, t
			// may follow one.
			throwParseError(UIText.textDE("Im Statementteil '%1' wurde ein einzelnes Escapezeichen in falschem Zusammenhang gefunden!")
					.param("%1", Text.safeValueOf(statementPartKey.toString())).build(), remainingStatementMoved);
		}

		partToken.append(currentChar);
		return remainingStatementMoved;
	}

	/**
	 * @return True if more input has to be processed.
	 */
	private boolean hasRemainingInput() {
		// parseStatementPart loops until this turns false.
		return !remainingStatement.isEmpty();
	}

	/**
	 * Auxillary class for handling key-value pairs in the statement parts
	 *
	 */
	private static class KeyValueState {
		private StatementPartToken.Type type;
		private boolean equalSignFound = false;
		private boolean commaSignFound = false;

		/**
		 * A new instance is made for each part, so the alternation restarts at IDENTIFIER for
		 * every part.
		 */
		KeyValueState() {
			this.type = Type.OTHER;
		}

		/**
		 * The state alternates OTHER, IDENTIFIER, VALUE, IDENTIFIER, and so on, one step per token
		 * group.
		 */
		public void increaseState() {
			if (type == Type.OTHER || type == Type.VALUE) {
				type = Type.IDENTIFIER;
			} else {
				type = Type.VALUE;
			}
		}

		public Type getType() {
			return type;
		}

		public boolean wasEqualSignFound() {
			return equalSignFound;
		}

		public void setEqualSignFound() {
			equalSignFound = true;
		}

		public void resetEqualSignFound() {
			equalSignFound = false;
		}

		public boolean wasCommaSignFound() {
			return commaSignFound;
		}

		public void setCommaSignFound() {
			commaSignFound = true;
		}

		public void resetCommaSignFound() {
			commaSignFound = false;
		}
	}

	/**
	 * Auxillary class to save the current state of the scanner
	 *
	 */
	private static class TokenScanState {
		/**
		 * Bool tells us, if the next token group has been reached
		 */
		private boolean reachedNextTokenGroup = false;
		/**
		 * Bool tells us, if we are in an IN(bla) clause
		 */
		private boolean tokenInBrackets = false;
		/**
		 * Bool tells us, if we are in a "" string
		 */
		private boolean tokenInDoubleQuotes = false;
		/**
		 * Bool tells us, if we are in a 'abc' string
		 */
		private boolean tokenInSingleQuotes = false;
		/**
		 * Bool tells us, if we have found a backslash
		 */
		private boolean backslashFound = false;
		/**
		 * Bool tells us, if we have found = sign for UPDATE or else
		 */
		private boolean equalSignFound = false;
		/**
		 * Bool tells us, if we have started reading a token
		 */
		private boolean tokenHasStarted = false;
		/**
		 * Bool tells us, if closing brackets have been found
		 */
		private boolean bracketsClosed = false;
		/**
		 * Bool tells us, if we have found a comma
		 */
		private boolean commaFound = false;
		/**
		 * Bool tells us, if we ended a token group
		 */
		private boolean tokenGroupHasEnded = false;

		//
		// getters and setters for these flags
		//

		TokenScanState() {
		}

		/**
		 * A new TokenScanState is made for each token group, so these flags never carry over
		 * between groups.
		 */
		public void setReachedNextTokenGroup(boolean nextValue) {
			reachedNextTokenGroup = nextValue;
		}

		public void setTokenIsInBrackets(boolean nextValue) {
			tokenInBrackets = nextValue;
		}

		public void setTokenIsInDoubleQuotes(boolean nextValue) {
			tokenInDoubleQuotes = nextValue;
		}

		public void setTokenIsInSingleQuotes(boolean nextValue) {
			tokenInSingleQuotes = nextValue;
		}

		public void setBackslashFound(boolean nextValue) {
			backslashFound = nextValue;
		}

		public void setEqualSignFound(boolean nextValue) {
			equalSignFound = nextValue;
		}

		public void setTokenHasStarted(boolean nextValue) {
			tokenHasStarted = nextValue;
		}

		public void setBracketsClosed(boolean nextValue) {
			bracketsClosed = nextValue;
		}

		public void setCommaFound(boolean nextValue) {
			commaFound = nextValue;
		}
		
		public void setTokenGroupHasEnded(boolean nextValue){
			tokenGroupHasEnded = nextValue;
		}

		public boolean isReachedNextTokenGroup() {
			return reachedNextTokenGroup;
		}

		public boolean isTokenInBrackets() {
			return tokenInBrackets;
		}

		public boolean isTokenInDoubleQuotes() {
			return tokenInDoubleQuotes;
		}

		public boolean isTokenInQuotes() {
			return tokenInDoubleQuotes || tokenInSingleQuotes;
		}

		public boolean isTokenInSingleQuotes() {
			return tokenInSingleQuotes;
		}

		public boolean isBackslashFound() {
			return backslashFound;
		}

		public boolean isEqualSignFound() {
			return equalSignFound;
		}

		public boolean isTokenHasStarted() {
			return tokenHasStarted;
		}

		public boolean isBracketsClosed() {
			return bracketsClosed;
		}

		public boolean isCommaFound() {
			return commaFound;
		}

		public boolean isTokenGroupHasEnded() {
			return tokenGroupHasEnded;
		}
		
	}
}
