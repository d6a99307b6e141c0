/*
 * Parses a SELECT statement extended with a BY_REF or BY_ROWS keyword into a column list, a from
 * clause and an optional where clause. The constructor runs parse once, which fills the fields
 * that the getters then return. A missing SELECT, FROM or mode keyword ends in an LNSQLException
 * built by buildError. Parsing cuts one cleaned string down step by step: first the SELECT prefix,
 * then the mode keyword, then the column part before FROM, leaving the from and where text, each
 * freed of surrounding square brackets.
 */
package com.calnolio.driver.abas;

import ln.base_data.Data;
import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.TextBlock;
import ln.base_util.LNStringTokenizer;
import ln.base_util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Objekte dieser Klasse übernehmen das Parsen von SELECT-Anweisungen.
 */
class SelectParser {

    private String   fromClause;
    private String   suffix         = "";
    private String   whereClause;
    private String[] columns;
    private boolean  byRef          = false;

    /**
     * Erzeugt ein neues Parser-Objekt zur Bearbeitung der im Argument
     * enthaltenen SQL-Anweisung (die hier mit den Schlüsselworten 'BY_REF' bzw.
     * 'BY_ROWS' erweitert ist).
     */
    SelectParser(final String sql) throws LNSQLException {

        // The constructor parses at once, so a malformed statement makes it throw the
        // LNSQLException instead of returning a parser.
        parse(sql);
    }

    String getFromClause() {

        return fromClause;
    }

    String getSuffix() {

        return suffix;
    }

    String getWhereClause() {

        return whereClause;
    }

    String[] getColumns() {

        // Null means the column part contained '*'; otherwise this holds the trimmed names in
        // statement order.
        return columns;
    }

    boolean isByRef() {

        return byRef;
    }

    private void parse(final String sql) throws LNSQLException {

        try {
            // The check ignores letter case and leading blanks, so ' select ...' passes.
            if (!sql.trim()
                .toUpperCase()
                .startsWith("SELECT"))
                throw buildError(sql, UIText.DE("'SELECT' fehlt."));
        }
        catch (final LNSQLException e) {
            throw rethrow(e);
        }

        String cleanedSql = sql.trim().substring("SELECT".length()).trim();
        // Newlines become spaces so that the FROM pattern and the later keyword searches treat
        // them as ordinary separators.
        cleanedSql = StringUtil.replace(cleanedSql, "\n", " ");

        final int byRefPos = cleanedSql.toUpperCase()
            .indexOf("BY_REF");

        // BY_REF is searched first and wins if both keywords appear; only its first occurrence, in
        // any letter case, is cut out.
        if (byRefPos != -1) {

            byRef = true;
            cleanedSql = cleanedSql.substring(0, byRefPos)
                         + cleanedSql.substring(byRefPos + "BY_REF".length());
        }
        else {

            final int byRowsPos = cleanedSql.toUpperCase()
                .indexOf("BY_ROWS");

            if (byRowsPos == -1)
                throw buildError(sql, UIText.DE("'BY_ROWS' bzw. 'BY_REF' fehlt."));

            byRef = false;
            cleanedSql = cleanedSql.substring(0, byRowsPos)
                         + cleanedSql.substring(byRowsPos + "BY_ROWS".length());
        }

        // Finds the first word "FROM" in any letter case; a column name that holds it is skipped.
        final Matcher fromWord = Pattern.compile("(?i)(^|\\s)FROM\\b").matcher(cleanedSql);
        // The match end minus four gives the start of the keyword itself, past the leading blank:
        // in 'a, b FROM [T]' the match ends at 9, so fromPos is 5.
        final int fromPos = fromWord.find() ? fromWord.end() - "FROM".length() : -1;

        try {
            if (fromPos == -1)
                throw buildError(sql, UIText.DE("'FROM' fehlt."));
        }
        catch (final LNSQLException e) {
            throw rethrow(e);
        }

        final String colStr = cleanedSql.substring(0, fromPos)
            .trim();

        try {
            // A '*' anywhere in the column part, even next to named columns, makes the whole
            // column list null.
            if (colStr.indexOf('*') != -1)
                columns = null;
            else {

                columns = new LNStringTokenizer(colStr, ",").getTokens();
                for (int i = 0; i < columns.length; i++)
                    columns[i] = columns[i].trim();
            }
        }
        catch (final LNSQLException e) {
            throw rethrow(e);
        }

        cleanedSql = cleanedSql.substring(fromPos + "FROM".length())
            .trim();

        // Only the first 'WHERE' text counts, in any letter case, and everything after it becomes
        // the where clause.
        final int wherePos = cleanedSql.toUpperCase()
            .indexOf("WHERE");

        try {
            if (wherePos == -1)
                fromClause = trimBrackets(cleanedSql);
            else
                fromClause = trimBrackets(cleanedSql.substring(0, wherePos));
        }
        catch (final LNSQLException e) {
            throw rethrow(e);
        }

        // Without WHERE the where clause is null, not an empty string.
        if (wherePos != -1)
            whereClause = trimBrackets(cleanedSql.substring(wherePos + "WHERE".length()));
        else
            whereClause = null;
    }

    /**
     * Puts the full original statement and the reason into one German message; the exception is
     * returned rather than thrown, so callers write throw buildError(...).
     */
    private LNSQLException buildError(final String sql, @NotNull final Data why) {
        final UITextBlock msg = UITextBlock.textDE("Fehlerhafter SQL-Ausdruck '%1':\n\nGrund: %2")
            .param("%1", TextBlock.safeValueOf(sql))
            .param("%2", why)
            .build();
        return new LNSQLException(msg);
    }

    /**
     * After trimming, at most one leading '[' and one trailing ']' are removed, each on its own: '
     * [Kunde] ' gives 'Kunde', and '[Kunde' also gives 'Kunde'.
     */
    private String trimBrackets(final String arg) {

        String res = arg.trim();
        if (res.startsWith("["))
            res = res.substring(1);
        if (res.endsWith("]"))
            res = res.substring(0, res.length() - 1);

        return res.trim();
    }

    private static LNSQLException rethrow(final LNSQLException e) {

        // Returns the given exception unchanged so the caller can throw it
        return e;
    }
}
