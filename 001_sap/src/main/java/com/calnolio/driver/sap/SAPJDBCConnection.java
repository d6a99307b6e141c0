package com.calnolio.driver.sap;

import com.calnolio.driver.sap.global.SAPConnectionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoCreator;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoFunctionTemplateDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoMetaDataDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoParameterListDelegate;
import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData;
import com.calnolio.driver.sap.rfc.params.SAPRFCParameterMetaData.Origin;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.lisa.connections.jdbc.ln.LNConnection;
import com.calnolio.lisa.connections.jdbc.ln.LNPreparedStatement;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.connections.jdbc.ln.LNStatement;
import com.calnolio.lisa.connections.jdbc.ln.util.UserDefinedLNResultSet;
import com.calnolio.lisa.jdbc.JDBCTypes;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.util.SoftwareVersion;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.FormatUtil;
import ln.base_util.StringUtil;

/**
 * Implementation of LNConnection for the SAP ERP connector.
 */
public class SAPJDBCConnection implements LNConnection
{

    /**
     * Name of the RFC function used for the function search
     */
    public static final String RFC_SEARCH_FUNCTION = "RFC_FUNCTION_SEARCH";
    /**
     * The catalog for the sap functions search
     */
    public static final String CAT_SAP_FUNCTION = "SAP_FUNCTION";
    /**
     * The catalog for the logical nodes functions search
     */
    public static final String CAT_LN_FUNCTION = "LN_FUNCTION";
    /**
     * The catalog for the table search
     */
    public static final String CAT_TABLE = "TABLE";
    /**
     * The catalog for the structure search
     */
    public static final String CAT_STRUCTURE = "STRUCTURE";
    /**
     * Schema FI GL
     */
    public static final String SCHEMA_FI_GL = "FI_GL";
    /**
     * Schema FI CA
     */
    public static final String SCHEMA_FI_CA = "FI_CA";

    /**
     * Converter that the host hands in: it names the host's data type for the type of an SAP
     * parameter.
     */
    public interface SAPJDBCConverter
    {
        String convertJDBCTypeToDataType(String localTypeName, int jdbcType, int columnDisplaySize, int length,
                int decimals);
    }

    private final SAPConnectionDelegate delegate;
    private final String url;
    private final String driverName;

    private boolean closed = false;

    /**
     * Constructor method for SAPJDBCConnection
     * 
     * @param delegate - the SAPConnectionDelegate.
     * @param url - the url as a String.
     * @param creator - the JCoCreator.
     * @throws SAPException - if an {@code Exception} occurs.
     */
    public SAPJDBCConnection(final SAPConnectionDelegate delegate, final String url, final JCoCreator creator)
            throws SAPException
    {
        this.delegate = delegate;
        this.url = url;
        // The driver name is read from the creator before init. If init throws SAPException,
        // construction fails and no connection exists.
        this.driverName = creator.getDriverName();

        // initialize connection delegate.
        delegate.init(creator);
    }

    @Override
    public LNStatement createStatement() throws SQLException
    {
        // Each call wraps a new statement obtained from the delegate.
        return new SAPJDBCStatement(this.delegate.createStatement());
    }

    /**
     * Method for return always true.
     */
    @Override
    public boolean isAutoCommit()
    {
        return true;
    }

    /**
     * Getter for the connection delegate.
     * 
     * @return com.calnolio.driver.sap.global.SAPConnectionDelegate, the delegate.
     */
    public SAPConnectionDelegate getConnectionDelegate()
    {
        return this.delegate;
    }

    @Override
    public void close() throws LNSQLException
    {
        try
        {
            this.delegate.close();
            // Set only after the delegate closes without error, so a failed close leaves isClosed
            // reporting false.
            this.closed = true;
        }
        catch (SAPException e)
        {
            // The SAPException from the delegate is wrapped so close keeps the LNSQLException
            // contract.
            throw new LNSQLException(e);
        }
    }

    @Override
    public boolean isClosed()
    {
        return this.closed;
    }

    @Override
    public LNPreparedStatement prepareStatement(final String sql)
    {
        // Prepared statements are always rejected, so callers have to use createStatement.
        throw new UnsupportedOperationException("snh - prepared statements are not allowed");
    }

    /**
     * Method for auto commit change. Auto commit can not be changed, so this method always throws.
     * 
     * @param autoCommit - the new auto commit flag.
     */
    @Override
    public void setAutoCommit(final boolean autoCommit)
    {
        throw new UnsupportedOperationException("snh - auto commit can not be changed");
    }

    @Override
    public void commit()
    {
        throw new UnsupportedOperationException("not yet supported - commit");
    }

    @Override
    public String getDatabaseProductName()
    {
        return "SAP";
    }

    @Override
    public String getDatabaseProductVersion()
    {
        return "Unknown";
    }

    @Override
    public LNResultSet getTypeInfo()
    {
        final UserDefinedLNResultSet resultSet = new UserDefinedLNResultSet();

        resultSet.addColumn("TYPE_NAME", Types.VARCHAR);
        resultSet.addColumn("DATA_TYPE", Types.INTEGER);
        resultSet.addColumn("DATA_TYPE_NAME", Types.VARCHAR);
        resultSet.addColumn("PRECISION", Types.INTEGER);
        resultSet.addColumn("LITERAL_PREFIX", Types.VARCHAR);
        resultSet.addColumn("LITERAL_SUFFIX", Types.VARCHAR);
        resultSet.addColumn("CREATE_PARAMS", Types.VARCHAR);
        resultSet.addColumn("NULLABLE", Types.SMALLINT);
        resultSet.addColumn("CASE_SENSITIVE", Types.BOOLEAN);
        resultSet.addColumn("SEARCHABLE", Types.SMALLINT);
        resultSet.addColumn("UNSIGNED_ATTRIBUTE", Types.BOOLEAN);
        resultSet.addColumn("FIXED_PREC_SCALE", Types.BOOLEAN);
        resultSet.addColumn("AUTO_INCREMENT", Types.BOOLEAN);
        resultSet.addColumn("LOCAL_TYPE_NAME", Types.VARCHAR);
        resultSet.addColumn("MINIMUM_SCALE", Types.SMALLINT);
        resultSet.addColumn("MAXIMUM_SCALE", Types.SMALLINT);
        resultSet.addColumn("SQL_DATA_TYPE", Types.INTEGER);
        resultSet.addColumn("SQL_DATETIME_SUB", Types.INTEGER);
        resultSet.addColumn("NUM_PREC_RADIX", Types.INTEGER);

        // Setters use zero-based positions in the addColumn order above: 3 PRECISION, 7 NULLABLE,
        // 8 CASE_SENSITIVE, 10 UNSIGNED_ATTRIBUTE. Columns a row does not set stay unset.
        resultSet.generateNewValueRow();
        resultSet.setVARCHAR(0, "String");
        resultSet.setINTEGER(1, Types.VARCHAR);
        resultSet.setVARCHAR(2, JDBCTypes.getTypeName(Types.VARCHAR));
        // Only the String type carries a precision, 255, and quote literals. Integer and Double
        // are the only types marked unsigned.
        resultSet.setINTEGER(3, 255);
        resultSet.setVARCHAR(4, "'");
        resultSet.setVARCHAR(5, "'");
        resultSet.setINTEGER(7, DatabaseMetaData.typeNullable);
        resultSet.setBOOLEAN(8, false);
        resultSet.setBOOLEAN(10, false);

        resultSet.generateNewValueRow();
        resultSet.setVARCHAR(0, "Integer");
        resultSet.setINTEGER(1, Types.INTEGER);
        resultSet.setVARCHAR(2, JDBCTypes.getTypeName(Types.INTEGER));
        resultSet.setINTEGER(7, DatabaseMetaData.typeNullable);
        resultSet.setBOOLEAN(8, false);
        resultSet.setBOOLEAN(10, true);

        resultSet.generateNewValueRow();
        resultSet.setVARCHAR(0, "Double");
        resultSet.setINTEGER(1, Types.DOUBLE);
        resultSet.setVARCHAR(2, JDBCTypes.getTypeName(Types.DOUBLE));
        resultSet.setINTEGER(7, DatabaseMetaData.typeNullable);
        resultSet.setBOOLEAN(8, false);
        resultSet.setBOOLEAN(10, true);

        resultSet.generateNewValueRow();
        resultSet.setVARCHAR(0, "Boolean");
        resultSet.setINTEGER(1, Types.BOOLEAN);
        resultSet.setVARCHAR(2, JDBCTypes.getTypeName(Types.BOOLEAN));
        resultSet.setINTEGER(7, DatabaseMetaData.typeNullable);
        resultSet.setBOOLEAN(8, false);
        resultSet.setBOOLEAN(10, false);

        resultSet.generateNewValueRow();
        resultSet.setVARCHAR(0, "Date");
        resultSet.setINTEGER(1, Types.DATE);
        resultSet.setVARCHAR(2, JDBCTypes.getTypeName(Types.DATE));
        resultSet.setINTEGER(7, DatabaseMetaData.typeNullable);
        resultSet.setBOOLEAN(8, false);
        resultSet.setBOOLEAN(10, false);

        // Iteration is set up only after the last row has been added.
        resultSet.setIterator();
        return resultSet;
    }

    @Override
    public LNResultSet getTables(final String catalog, final String schema, final String tableName, final String[] types)
            throws LNSQLException
    {
        final UserDefinedLNResultSet resultSet = new UserDefinedLNResultSet();

        resultSet.addColumn("TABLE_CAT", Types.VARCHAR);
        resultSet.addColumn("TABLE_SCHEM", Types.VARCHAR);
        resultSet.addColumn("TABLE_NAME", Types.VARCHAR);
        resultSet.addColumn("TABLE_TYPE", Types.VARCHAR);
        resultSet.addColumn("REMARKS", Types.VARCHAR);
        resultSet.addColumn("TYPE_CAT", Types.VARCHAR);
        resultSet.addColumn("TYPE_SCHEM", Types.VARCHAR);
        resultSet.addColumn("SELF_REFERENCING_COL_NAME", Types.VARCHAR);
        resultSet.addColumn("REF_GENERATION", Types.VARCHAR);

        try
        {
            // Catalog names match case-insensitively. A null or empty catalog is validated like
            // LN_FUNCTION, so with an empty schema both return the column layout with no rows.
            if (!StringUtil.isEmpty(catalog))
            {
                if (catalog.equalsIgnoreCase(CAT_LN_FUNCTION))
                {
                    validateCatalogSchema(catalog, schema);
                }
                else if (catalog.equalsIgnoreCase(CAT_SAP_FUNCTION))
                {
                    // For SAP_FUNCTION the schema argument is the search filter, either
                    // "GROUP.FUNCTION" or a bare function pattern.
                    collectFunctions(schema, resultSet);
                }
                else if (catalog.equalsIgnoreCase(CAT_TABLE))
                {
                    // Unchecked, so the SAPException handler below does not convert it and it
                    // reaches the caller unchanged.
                    throw new UnsupportedOperationException(
                            "snh: Category: " + CAT_TABLE + " is not yet implemented!");
                }
                else if (catalog.equalsIgnoreCase(CAT_STRUCTURE))
                {
                    throw new UnsupportedOperationException(
                            "snh: Category: " + CAT_STRUCTURE + " is not yet implemented!");
                }
                else
                {
                    throw new LNSQLException(
                            UITextBlock.textDE("Die Kombination aus Katalog: '%1' und Schema: '%2' wurde nicht erkannt!")
                                    .param("%1", TextBlock.safeValueOf(catalog))
                                    .param("%2", TextBlock.safeValueOf(schema)).build());
                }
            }
            else
            {
                validateCatalogSchema(catalog, schema);
            }

            resultSet.setIterator();

            return resultSet;
        }
        catch (SAPException e)
        {
            // Only SAPException is converted; an UnsupportedOperationException from the schema
            // checks passes through as is.
            throw new LNSQLException(e);
        }
    }

    @Override
    public LNResultSet getColumns(final String catalog, final String schema, final String tableNamePattern,
            final String columnNamePattern) throws LNSQLException
    {
        // Only SAP_FUNCTION is served, and a null catalog takes the error branch. The table name
        // pattern is passed as the function name, while the schema and column pattern are not
        // used.
        if (catalog != null && catalog.equalsIgnoreCase(CAT_SAP_FUNCTION))
        {
            return getFunctionColumns(tableNamePattern);
        }
        else
        {
            throw new LNSQLException(UITextBlock
                    .textDE("Die Kombination aus Katalog: '%1' und Schema: '%2' wurde nicht erkannt!")
                    .param("%1", Text.safeValueOf(catalog)).param("%2", TextBlock.safeValueOf(schema)).build());
        }
    }

    @Override
    public LNResultSet getPrimaryKeyColumns(final String catalog, final String schema, final String tableNamePattern)
    {

        // Key and index metadata are not provided, so these methods return the standard column
        // layout with no rows.
        final UserDefinedLNResultSet resultSet = new UserDefinedLNResultSet();

        resultSet.addColumn("TABLE_CAT", Types.VARCHAR);
        resultSet.addColumn("TABLE_SCHEM", Types.VARCHAR);
        resultSet.addColumn("TABLE_NAME", Types.VARCHAR);
        resultSet.addColumn("COLUMN_NAME", Types.VARCHAR);
        resultSet.addColumn("KEY_SEQ", Types.INTEGER);
        resultSet.addColumn("PK_NAME", Types.VARCHAR);

        return resultSet;
    }

    @Override
    public LNResultSet getIndexColumns(final String catalog, final String schema, final String tableNamePattern)
    {

        final UserDefinedLNResultSet resultSet = new UserDefinedLNResultSet();

        resultSet.addColumn("TABLE_CAT", Types.VARCHAR);
        resultSet.addColumn("TABLE_SCHEM", Types.VARCHAR);
        resultSet.addColumn("TABLE_NAME", Types.VARCHAR);
        resultSet.addColumn("NON_UNIQUE", Types.BOOLEAN);
        resultSet.addColumn("INDEX_QUALIFIER", Types.VARCHAR);
        resultSet.addColumn("INDEX_NAME", Types.VARCHAR);
        resultSet.addColumn("TYPE", Types.INTEGER);
        resultSet.addColumn("ORDINAL_POSITION", Types.INTEGER);
        resultSet.addColumn("COLUMN_NAME", Types.VARCHAR);
        resultSet.addColumn("ASC_OR_DESC", Types.VARCHAR);
        resultSet.addColumn("CARDINALITY", Types.INTEGER);
        resultSet.addColumn("PAGES", Types.INTEGER);
        resultSet.addColumn("FILTER_CONDITION", Types.VARCHAR);

        return resultSet;
    }

    @Override
    public LNResultSet getExportedKeyColumns(final String catalog, final String schema, final String tableNamePattern)
    {

        final UserDefinedLNResultSet resultSet = new UserDefinedLNResultSet();

        resultSet.addColumn("PKTABLE_CAT", Types.VARCHAR);
        resultSet.addColumn("PKTABLE_SCHEM", Types.VARCHAR);
        resultSet.addColumn("PKTABLE_NAME", Types.VARCHAR);
        resultSet.addColumn("PKCOLUMN_NAME", Types.VARCHAR);
        resultSet.addColumn("FKTABLE_CAT", Types.VARCHAR);
        resultSet.addColumn("FKTABLE_SCHEM", Types.VARCHAR);
        resultSet.addColumn("FKTABLE_NAME", Types.VARCHAR);
        resultSet.addColumn("FKCOLUMN_NAME", Types.VARCHAR);
        resultSet.addColumn("KEY_SEQ", Types.INTEGER);
        resultSet.addColumn("UPDATE_RULE", Types.INTEGER);
        resultSet.addColumn("DELETE_RULE", Types.INTEGER);
        resultSet.addColumn("FK_NAME", Types.VARCHAR);
        resultSet.addColumn("PK_NAME", Types.VARCHAR);
        resultSet.addColumn("DEFERRABILITY", Types.INTEGER);

        return resultSet;
    }

    @Override
    public String getDriverName()
    {
        return this.driverName;
    }

    @Override
    public String getDriverVersion()
    {
        // Result has the form "#<build id> (yyyy-MM-dd)". Month and day are zero-padded to two
        // digits, so month 3 and day 7 become "03" and "07".
        final SoftwareVersion sv = VersionService.getSoftwareVersion();

        final int year = sv.getBuildDay().getYear();
        final int month = sv.getBuildDay().getMonth();
        final int day = sv.getBuildDay().getDay();

        final String date = FormatUtil.fillLeadingZero("" + year, 4) + "-"
                + FormatUtil.fillLeadingZero("" + month, 2) + "-"
                + FormatUtil.fillLeadingZero("" + day, 2);

        return "#" + sv.getBuildID() + " (" + date + ")";
    }

    @Override
    public String getURL()
    {
        return this.url;
    }

    @Override
    public boolean supportsBatchUpdates()
    {
        return false;
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * Helper method for RFC function parameter search. A SAPException is converted to a
     * LNSQLException.
     * 
     * @param functionName - the functionName as a String.
     * @return LNResultSet the result as an LNResultSet
     * @throws LNSQLException if an {@code Exception} occurs.
     */
    private LNResultSet getFunctionColumns(final String functionName) throws LNSQLException
    {
        // Columns are zero-based in this order, and addParameterRow writes indexes 0 to 6 to
        // match.
        final UserDefinedLNResultSet resultSet = new UserDefinedLNResultSet();

        // define resultSet schema
        resultSet.addColumn("TABLE_NAME", Types.VARCHAR);
        resultSet.addColumn("COLUMN_NAME", Types.VARCHAR);
        resultSet.addColumn("DATA_TYPE", Types.INTEGER);
        resultSet.addColumn("TYPE_NAME", Types.VARCHAR);
        resultSet.addColumn("COLUMN_SIZE", Types.INTEGER);
        resultSet.addColumn("DECIMAL_DIGITS", Types.INTEGER);
        resultSet.addColumn("REMARKS", Types.VARCHAR);

        try
        {
            // Rows come in import, export and table order. The roots "I", "E" and "T" prefix each
            // COLUMN_NAME, so an import parameter labelled X gives "I.X". A failed template lookup
            // surfaces as LNSQLException.
            final JCoFunctionTemplateDelegate functionTemplate = this.delegate.getFunctionTemplate(functionName);

            // add import parameters
            addParameterColumns(functionTemplate.getImportParameterList(), resultSet, functionName, "I",
                    Origin.IMPORT);

            // add export parameters
            addParameterColumns(functionTemplate.getExportParameterList(), resultSet, functionName, "E",
                    Origin.EXPORT);

            // add table parameters
            addParameterColumns(functionTemplate.getTableParameterList(), resultSet, functionName, "T", Origin.TABLE);

        }
        catch (SAPException e)
        {
            throw new LNSQLException(e);
        }

        resultSet.setIterator();

        return resultSet;
    }

    /**
     * Method for the catalog and schema validation. An empty schema is accepted; the schemas
     * FI_GL and FI_CA are not yet supported and any other schema is rejected.
     * 
     * @param catalog - the catalog as a String.
     * @param schema - the schema as a String.
     * @throws SAPException - if an {@code Exception} occurs.
     */
    private void validateCatalogSchema(final String catalog, final String schema) throws SAPException
    {
        // A null or empty schema passes with no effect. FI_GL and FI_CA, matched
        // case-insensitively, raise an unchecked UnsupportedOperationException, and any other
        // schema raises SAPException.
        if (!StringUtil.isEmpty(schema))
        {
            if (!StringUtil.isEmpty(schema) && schema.equalsIgnoreCase(SCHEMA_FI_GL))
            {
                throw new UnsupportedOperationException(
                        "snh: Catalog: '" + catalog + "' and Schema: '" + SCHEMA_FI_GL + "' is not yet supported.");
            }
            if (!StringUtil.isEmpty(schema) && schema.equalsIgnoreCase(SCHEMA_FI_CA))
            {
                throw new UnsupportedOperationException(
                        "snh: Catalog: '" + catalog + "' and Schema: '" + SCHEMA_FI_CA + "' is not yet supported.");
            }
            throw new SAPException(UIText
                    .textDE("Die Kombination aus Catalog '%1' und Schema '%2' wurde nicht erkannt!")
                    .param("%1", Text.safeValueOf(catalog)).param("%2", Text.safeValueOf(schema)).build());
        }
    }

    /**
     * This method executes the RFC search function. And passes the answer per argument
     * 'resultSet'.
     * 
     * @param filter - the filter as a String.
     * @param resultSet - the result set as a UserDefinedLNResultSet.
     * @throws SAPException - if an {@code Exception} occurs.
     */
    private void collectFunctions(final String filter, final UserDefinedLNResultSet resultSet) throws SAPException
    {
        // "*" stands for any part the filter does not supply, so a null or empty filter searches
        // all groups and all functions.
        String groupName = "*";
        String funcName = "*";

        if (!StringUtil.isEmpty(filter))
        {
            final int position = filter.indexOf('.');
            // Splits at the first '.': "AB.C*" gives group "AB" and function "C*". An edge part
            // may come out empty, so "AB." gives function "". A dotted filter shorter than 3
            // characters, such as "A.", is used whole as the function pattern with group "*".
            if (position > -1 && filter.length() >= 3)
            {
                groupName = filter.substring(0, position);
                funcName = filter.substring(position + 1);

                searchRfcFunctions(groupName, funcName, resultSet);
                return;
            }
        }
        if (!StringUtil.isEmpty(filter))
        {
            funcName = filter; // no '.' or too short
        }

        searchRfcFunctions(groupName, funcName, resultSet);
    }

    /**
     * This method executes the RFC search function. And passes the function columns result through
     * resultSet.
     * 
     * @param groupName - the groupName as a String.
     * @param functionName - the functionName as a String.
     * @param resultSet - the result set as a UserDefinedLNResultSet.
     * @throws SAPException - if an {@code Exception} occurs.
     */
    private void searchRfcFunctions(final String groupName, final String functionName,
            final UserDefinedLNResultSet resultSet)
            throws SAPException
    {
        final JCoFunctionTemplateDelegate searchFunctionTemplate = this.delegate
                .getFunctionTemplate(RFC_SEARCH_FUNCTION);

        // Template and function lookups sit outside the try below, so their SAPException
        // propagates, while a failed execution only yields no rows.
        final JCoFunctionDelegate searchFunction = this.delegate.getFunction(searchFunctionTemplate);

        // set search function parameters
        final JCoParameterListDelegate importParams = searchFunction.getImportParameterList();
        importParams.setValue(functionName, "FUNCNAME"); // add function name search pattern
        importParams.setValue(groupName, "GROUPNAME"); // add function group name search pattern

        // execute search function
        try
        {
            this.delegate.executeRFCFunction(searchFunction);
        }
        catch (SAPException e)
        {
            // a failed search yields no rows
            return;
        }

        // get search function result functions
        final JCoTableDelegate functions = searchFunction.getTableParameterList().getTable("FUNCTIONS");
        // A missing FUNCTIONS table raises SAPException, unlike a failed execution, which returns
        // without rows.
        if (functions == null)
        {
            throw new SAPException(UIText
                    .textDE("F\u00fcr die RFC-Funktion '%1' wurde die Tabelle 'FUNCTIONS' in 'ParameterList' nicht gefunden!")
                    .param("%1", Text.safeValueOf(searchFunction.getName())).build());
        }

        // convert function result to LN result set
        for (int i = 0; i < functions.getNumRows(); i++)
        {
            // getValue reads from the current row, so the row pointer has to move before any
            // column is read.
            functions.setRow(i);

            resultSet.generateNewValueRow();
            // Indexes 0 to 4 fill TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE and REMARKS.
            // Source columns 1, 0 and 4 of FUNCTIONS supply the schema, the name and the
            // description.
            resultSet.setVARCHAR(0, CAT_SAP_FUNCTION); // Catalog
            resultSet.setVARCHAR(1, functions.getValue(1).toString()); // Schema
            resultSet.setVARCHAR(2, functions.getValue(0).toString()); // SAP Function name
            resultSet.setVARCHAR(3, CAT_TABLE); // Function Type
            resultSet.setVARCHAR(4, functions.getValue(4).toString()); // Description
        }
    }

    /**
     * This method adds recursive the parameters to LN result set per 'resultSet'. Structure and
     * table parameters are descended into, with the parameter name appended to 'path'.
     * 
     * @param parameters - the parameters as a JCoMetaDataDelegate.
     * @param resultSet - the result set as a UserDefinedLNResultSet.
     * @param functionName - the functionName as a String.
     * @param path - the path as a String.
     * @param origin - the origin as a function parameter type.
     */
    private void addParameterColumns(final JCoMetaDataDelegate parameters, final UserDefinedLNResultSet resultSet,
            final String functionName, final String path,
            final Origin origin)
    {
        // A null list adds nothing, so a function without parameters of one origin contributes no
        // rows for it.
        if (parameters != null)
        {
            for (int p = 0; p < parameters.getFieldCount(); p++)
            {
                final SAPRFCParameterMetaData param = SAPRFCParameterMetaData.createForChildWithChildren(parameters, p,
                        origin, null);
                // The parent row is written before its children, so nested parameters follow their
                // parent in depth-first order.
                addParameterRow(resultSet, functionName, param, path);

                final JCoMetaDataDelegate args = parameters.getMetaData(p);
                if (args != null && (param.isStructure() || param.isTable()))
                {
                    // Nested fields keep the parent's origin, and their path gains the parent's
                    // field name, so a field named T1 under root "T" puts its children under
                    // "T.T1".
                    addParameterColumns(args, resultSet, functionName, path + "." + parameters.getName(p), origin);
                }
            }
        }
    }

    /**
     * This method adds the parameters, as one row for each parameter, to LN result set per
     * 'resultSet'.
     * 
     * @param resultSet - the resultSet as a UserDefinedLNResultSet.
     * @param functionName - the functionName as a String.
     * @param parameter - the parameter as a SAPRFCParameterMetaData.
     * @param recursionPath - the path as a String.
     */
    private void addParameterRow(final UserDefinedLNResultSet resultSet, final String functionName,
            final SAPRFCParameterMetaData parameter, final String recursionPath)
    {
        // Writes indexes 0 to 6 in the getFunctionColumns layout. The " [optional]" suffix is
        // added only to optional input parameters, so other optional parameters show the plain
        // description.
        resultSet.generateNewValueRow();
        resultSet.setVARCHAR(0, functionName);
        resultSet.setVARCHAR(1, recursionPath + "." + parameter.getLabel());
        resultSet.setINTEGER(2, parameter.getJDBCType());
        resultSet.setVARCHAR(3, parameter.getLocalTypeName());
        resultSet.setINTEGER(4, parameter.getLength());
        resultSet.setINTEGER(5, parameter.getDecimals());
        // CHECKSTYLE:OFF
        final String description = parameter.isOptional() && parameter.isInputParameter()
                ? parameter.getDescription() + " [optional]"
                : parameter.getDescription();
        // CHECKSTYLE:ON
        resultSet.setVARCHAR(6, description);
    }

}
