package com.calnolio.driver.sap.rfc.common;

import com.calnolio.driver.sap.rfc.RFCStatementConfig;
import com.calnolio.driver.sap.rfc.functions.SAPRFCLNFunction;
import com.calnolio.driver.sap.rfc.functions.SAPRFC_EXECUTE_SELECT;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterException;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.driver.sap.util.parsers.Statement;
import com.calnolio.driver.sap.util.parsers.StatementPart;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.util.Collections;
import java.util.Map;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.Util;

/**
 * Builds an SAPRFC_EXECUTE_SELECT call from the parts of a parsed statement.
 */
public class SAPRFCSelectExecutionHandler extends SAPRFCLNFunctionExecutionHandler
{


    public SAPRFCSelectExecutionHandler(Statement statement, RFCStatementConfig rfcStatementConfig, DataRowParser dataRowParser, ProcessLogger processLogger)
    {
        super(statement, rfcStatementConfig, dataRowParser, processLogger);
    }

    @Override
    protected SAPRFCLNFunction useStatementParameters() throws SAPException {
        SAPRFC_EXECUTE_SELECT selectFunction = new SAPRFC_EXECUTE_SELECT(getRfcStatementConfig().getDelegate());
        addStatementParameters(selectFunction);
        return selectFunction;
    }


    /**
     * Maps statement keywords to the import parameter names of the select function, e.g. SELECT to
     * FIELDS and CASCADE_WHERE to CASC_WHERE. Any other key is returned unchanged.
     */
    private static String translateKeyword(String key)
    {
        if (Util.equals("SELECT", key))
        {
            key = "FIELDS";
        }
        else if (Util.equals("FROM", key))
        {
            key = "SOURCE";
        }
        else if (Util.equals("CASCADE_SELECT", key))
        {
            key = "CASC_FIELDS";
        }
        else if (Util.equals("CASCADE_FROM", key))
        {
            key = "CASC_SOURCE";

        }
        else if (Util.equals("CASCADE_WHERE", key))
        {
            key = "CASC_WHERE";
        }
        return key;
    }

    /**
     * Bounds are inclusive: with min 1 and max 1_000_000, both 1 and 1_000_000 pass and 0 throws.
     */
    private static void checkNumberInRange(String key, long number, long min, long max) throws SAPException
    {
        if (number > max || number < min)
        {
            throw new SAPException(UIText.textDE("Die Zahl '%1' für den Schlüsselwert '%2' liegt nicht zwischen einschließlich '%3' und '%4'!")
                    .param("%1", number)
                    .param("%2", Text.safeValueOf(key))
                    .param("%3", min)
                    .param("%4", max).build());
        }
    }


    /**
     * Each statement part becomes one request parameter whose text is a single-element list. Parts
     * are handled in statement order.
     */
    private void addStatementParameters(SAPRFC_EXECUTE_SELECT selectFunction) throws SAPException
    {

        for (StatementPart statementPart : this.statement.getStatementPartList())
        {
            String currentStatementString = statementPart.reconstructQuotedInputString(); // with enclosing quotes
            boolean isConsistingOfOneQuotedToken = statementPart.getTokenGroupList().size() == 1 && statementPart.getTokenGroupList().get(0).consistsOfOneQuotedToken();

            // A part made of one quoted token loses its enclosing quotes and its escapes, so
            // "a\"b" is passed on as a"b.
            if (isConsistingOfOneQuotedToken)
            {
                currentStatementString = currentStatementString.substring(1, currentStatementString.length() - 1);
                currentStatementString = currentStatementString.replace("\\\"", "\"");
                currentStatementString = currentStatementString.replace("\\'", "'");
            }

            String key = statementPart.getPartKey().getName();

            // Parts that end up empty add no parameter. This includes a quoted empty string.
            if (currentStatementString.isEmpty())
            {
                continue;
            }
            // TIMEOUT is stored on the handler instead of being sent as a function parameter.
            if (key.equals("TIMEOUT"))
            {
                this.timeout = Long.valueOf(statementPart.createStatementString().trim());
                continue;
            }
            try
            {
                // BATCH_SIZE is only validated here. It is still sent below under its own name,
                // since translateKeyword leaves it unchanged.
                if (key.equals("BATCH_SIZE"))
                {
                    applyBatchSize(statementPart, key);
                }
                else if (key.equals("ORDER_BY"))
                {
                    // Commas become spaces, so "A,B" is sent as "A B".
                    currentStatementString = currentStatementString.replace(",", " ");
                }
                key = translateKeyword(key);
                // The parameter metadata is looked up by the translated key among the import
                // parameters of the function template.
                Map<String, SAPRFCParameterMetaData> requestParameters = SAPUtils
                        .getJCoMetaDataAsMap(getRfcStatementConfig().getDelegate().getFunctionTemplate(SAPRFC_EXECUTE_SELECT.getName()).getImportParameterList(), SAPRFCParameterMetaData.Origin.IMPORT);
                selectFunction.addRequestParameter(requestParameters.get(key), Collections.singletonList(currentStatementString));

            }
            catch (SAPRFCParameterException e)
            {
                // Parameter errors are wrapped together with the statement key they came from.
                throw new SAPException(e.createCombinedMessage(key), e);
            }
        }
    }

    /**
     * Parses the trimmed part text as a long and requires a value from 1 to 1_000_000. A
     * non-numeric value becomes a parameter error for the given key.
     */
    private static void applyBatchSize(StatementPart statementPart, String key) throws SAPRFCParameterException, SAPException
    {
        try
        {
            long number = Long.valueOf(statementPart.createStatementString().trim());
            checkNumberInRange("BATCH_SIZE", number, 1, 1_000_000);
        }
        catch (NumberFormatException e)
        {
            throw new SAPRFCParameterException(UIText.DE("Der Parameter konnte nicht als Long geparst werden."), key, e);
        }
    }

    /**
     * The SelectDataRowParser class parses a list of fields from the data stored in a StringBuilder object,
     * according to specific rules.
     * <p>
     * The parser starts parsing the data at a given index of the StringBuilder object and stops parsing
     * when it reaches a certain pattern in the data.
     * <p>
     * The parser parses a data row by parsing the data fields separated by a pipe character (|).
     * <p>
     * The parseDataRowFinished method takes a StringBuilder object, a start index, and an array of field values as arguments.
     * It returns a boolean indicating whether the data row has been successfully parsed.
     */
    public static class SelectDataRowParser implements DataRowParser
    {
        /**
         * Starts as FINISHED_LINE so that the first call resets the position and the buffer.
         */
        private ParseState state = ParseState.FINISHED_LINE;

        /**
         * i, fieldCount and sb survive between calls, so a row split over several chunks continues
         * where the last call stopped.
         */
        int i;
        int fieldCount;
        StringBuilder sb = new StringBuilder();

        /**
         * Parses a data row from the specified StringBuilder object.
         * When a new row begins, the method starts parsing at the given index of the StringBuilder object;
         * otherwise it continues where the previous call stopped. It stops parsing when it reaches the end
         * of the StringBuilder object or when it finds a '\r' character followed by "\n[ROW]" or "\n[END]".
         * Data fields are separated by '|' character and the method replaces a '/' character with '|'.
         * The method returns true if the data row was successfully parsed, false otherwise.
         * The parsed data fields are stored in the specified String array.
         *
         * @param dataStrings    the data row string to parse
         * @param startIndex the index at which parsing of a new row starts
         * @param data           the String array to store the parsed data fields
         * @return true if the data row was successfully parsed, false otherwise
         */
        @Override
        public boolean parseDataRowFinished(StringBuilder dataStrings, int startIndex, String[] data)
        {
            // Only a new row starts at startIndex. A partially parsed row ignores it.
            if (state == ParseState.FINISHED_LINE)
            {
                i = startIndex;
                fieldCount = 0;
                sb.delete(0, sb.length());
                sb.trimToSize();
                state = ParseState.PARSING_LINE;
            }
            while (i < dataStrings.length())
            {
                char ch = dataStrings.charAt(i);
                switch (ch)
                {
                    case '\r':
                    {
                        // Six more characters are needed after '\r' to recognise a marker. If they
                        // are not buffered yet, false is returned without advancing i, so the next
                        // call rechecks the same '\r'.
                        if (i + 7 > dataStrings.length())
                        {
                            return false;
                        }
                        // Only "\r\n[ROW]" or "\r\n[END]" ends a row. A '\r' anywhere else is kept
                        // as field data.
                        if (dataStrings.substring(i + 1, i + 7).equals("\n[ROW]") || dataStrings.substring(i + 1, i + 7).equals("\n[END]"))
                        {
                            // The last field has no trailing '|', so it is stored at fieldCount
                            // without incrementing. For example, "a|b\r\n[ROW]" fills data[0]="a"
                            // and data[1]="b".
                            data[fieldCount] = sb.toString();
                            sb.delete(0, sb.length());
                            // Removing everything through "\r\n" leaves the "[ROW]" or "[END]"
                            // marker at the start of the buffer.
                            dataStrings.delete(0, i + 2);
                            dataStrings.trimToSize();
                            state = ParseState.FINISHED_LINE;
                            return true;
                        }
                        else
                        {
                            sb.append(ch);
                        }
                        break;
                    }

                    case '/':
                        //escape special characters which can't be passed over rfc
                        sb.append('|');
                        break;
                    case '|':
                        // data must have a slot for every field of the row; one '|' too many
                        // throws ArrayIndexOutOfBoundsException.
                        data[fieldCount++] = sb.toString();
                        sb.delete(0, sb.length());
                        break;
                    default:
                        sb.append(ch);
                        break;

                }
                i++;
            }
            // Running out of input mid-row keeps the state at PARSING_LINE, so the next call
            // resumes.
            return false;
        }
    }

    private enum ParseState
    {
        PARSING_LINE,
        FINISHED_LINE,
    }
}
