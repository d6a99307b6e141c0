/*
 * Turns the text output of a remote job into typed rows, downloading that text through RFC calls
 * while the job still produces it. The constructor calls fetch until the header line is complete
 * in buffer and fixes the columns from it. next() then hands buffer to rowParser and calls fetch
 * whenever no complete record is there yet. fetch reads the job's status and row count through
 * SAPRFC_GET_JOB_STATE, and download appends the new, gzip-compressed rows to buffer. abort may
 * run on another thread and is seen through the volatile flag, while kill sends SAPRFC_KILL_JOB at
 * most once per result set.
 */
package com.calnolio.driver.sap.rfc.common;

import com.calnolio.driver.sap.rfc.RFCStatementConfig;
import com.calnolio.driver.sap.rfc.common.SAPRFCLNFunctionExecutionHandler.DataRowParser;
import com.calnolio.driver.sap.rfc.functions.SAPRFC_DOWNLOAD_JOB_RESULT;
import com.calnolio.driver.sap.rfc.functions.SAPRFC_GET_JOB_STATE;
import com.calnolio.driver.sap.rfc.functions.SAPRFC_KILL_JOB;
import com.calnolio.driver.sap.rfc.jco.JCoTableDelegate;
import com.calnolio.driver.sap.util.SAPTools;
import com.calnolio.driver.sap.util.exceptions.SAPException;
import com.calnolio.lisa.connections.jdbc.ln.LNResultSet;
import com.calnolio.lisa.jdbc.JDBCTypes;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.zip.GZIPInputStream;

import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

/**
 * Reads the output of a job that a SELECT or EXECUTE REPORT started. The output is text: a
 * [HEAD] record with the column descriptors FIELD:TYPE:LENGTH:DECIMALS, one [ROW] record per row and
 * [END], each record ending with CRLF. It is downloaded in batches while the job runs.
 */
public class SAPRFCBufferedResultSet implements LNResultSet {
    /**
     * Used when no batch size was given; a batch is the most output rows one download call asks
     * for.
     */
    private static final int DEFAULT_BATCH_SIZE = 10000;
    /**
     * Pause between two state polls while the job has produced nothing new, so a running job is
     * asked about 50 times a second at most.
     */
    private static final long POLL_MILLIS = 20;
    private static final String HEAD = "[HEAD]";
    private static final String ROW = "[ROW]";
    private static final String END = "[END]";
    private static final String CRLF = "\r\n";

    private final String jobId;
    private final long timeout;
    private final DataRowParser rowParser;
    private final ProcessLogger logger;
    /**
     * Kept as text and parsed on each download; null selects DEFAULT_BATCH_SIZE.
     */
    private final String batchSize;
    private final RFCStatementConfig config;
    private final SAPRFC_GET_JOB_STATE jobState;
    /**
     * The timeout is measured from this instant, so it covers the whole life of the result set,
     * including time the caller spends between next() calls.
     */
    private final long start = System.nanoTime();
    /**
     * Text that has been downloaded but not yet turned into rows; records are taken from its front
     * and new batches are appended to its end.
     */
    private final StringBuilder buffer = new StringBuilder();

    private final String[] labels;
    private final char[] types;
    private final int[] lengths;
    private final int[] decimals;
    /**
     * Filled again by rowParser for every row and then converted into a fresh currentRow, so a row
     * already returned never changes.
     */
    private final String[] rowValues;
    /**
     * Null before the first next() and after next() returned false, so the column getters may only
     * be called after next() returned true.
     */
    private Object[] currentRow;

    /**
     * Counts output rows, not result rows; download always asks for the row after this one, so no
     * part of the output is fetched twice.
     */
    private int downloadedRows = 0;
    private boolean finished = false;
    private boolean killed = false;
    /**
     * Set by abort from another thread; a waiting or later next() ends on it.
     */
    private volatile boolean aborted = false;

    /**
     * Polls the job until its header record is there and takes the columns from it.
     */
    public SAPRFCBufferedResultSet(String jobId, long timeout, DataRowParser rowParser, ProcessLogger logger,
                                   String batchSize, RFCStatementConfig config) throws SAPException, UserAbortedException {
        this.jobId = jobId;
        this.timeout = timeout;
        this.rowParser = rowParser;
        this.logger = logger;
        this.batchSize = batchSize;
        this.config = config;
        this.jobState = new SAPRFC_GET_JOB_STATE(config.getDelegate(), jobId);

        // The header may arrive in several batches, so fetch is repeated until its CRLF is in
        // buffer; fetch ends the wait with an exception if the job fails, is killed or runs out of
        // time.
        int headEnd = buffer.indexOf(CRLF);
        while (headEnd < 0) {
            fetch();
            headEnd = buffer.indexOf(CRLF);
        }
        // A buffer shorter than the marker also fails this check, because startsWith then returns
        // false.
        if (!startsWith(HEAD)) {
            throw new SAPException(UIText.textDE("Die Ausgabe des Jobs '%1' beginnt nicht mit '[HEAD]'!")
                    .param("%1", Text.safeValueOf(jobId)).build());
        }
        // The descriptors lie between the marker and the CRLF and are split on a literal '|'; for
        // example "[HEAD]MATNR:C:18|NETWR:P:13:2" gives MATNR with type C and length 18, and NETWR
        // with type P, length 13 and 2 decimals.
        String[] descriptors = buffer.substring(HEAD.length(), headEnd).split("\\|");
        // Removing the header together with its CRLF leaves the first [ROW] or [END] at the front,
        // where next() looks for it.
        buffer.delete(0, headEnd + CRLF.length());

        labels = new String[descriptors.length];
        types = new char[descriptors.length];
        lengths = new int[descriptors.length];
        decimals = new int[descriptors.length];
        // All four column arrays share one index, so column n of the JDBC getters is index n-1 in
        // each.
        for (int i = 0; i < descriptors.length; i++) {
            // FIELD:TYPE:LENGTH:DECIMALS, DECIMALS may be left out
            String[] descriptor = descriptors[i].split(":");
            labels[i] = descriptor[0];
            types[i] = descriptor[1].charAt(0);
            lengths[i] = Integer.parseInt(descriptor[2].trim());
            decimals[i] = descriptor.length > 3 ? Integer.parseInt(descriptor[3].trim()) : 0;
        }
        rowValues = new String[descriptors.length];
    }

    @Override
    public boolean next() {
        try {
            // Once finished is set, this loop never runs again, so every later call returns false
            // without any remote call.
            while (!finished) {
                if (aborted) {
                    throw abortedError();
                }
                // A marker that is only partly downloaded, such as "[RO", matches neither test and
                // leads to fetch; the same holds when rowParser reports that the row is not
                // complete yet.
                if (startsWith(END)) {
                    finished = true;
                } else if (startsWith(ROW) && rowParser.parseDataRowFinished(buffer, ROW.length(), rowValues)) {
                    currentRow = new Object[rowValues.length];
                    for (int i = 0; i < rowValues.length; i++) {
                        currentRow[i] = convert(i, rowValues[i]);
                    }
                    return true;
                } else {
                    fetch();
                }
            }
            // Clears the last row so that getters called after the end find no stale values.
            currentRow = null;
            return false;
        } catch (SAPException | UserAbortedException e) {
            throw new LNSQLException(e);
        }
    }

    /**
     * Kills the job; a next() that waits for it, or a later one, ends in an error.
     */
    public void abort() throws SQLException {
        // The flag is set before the kill, so a next() on another thread that is waiting in fetch
        // ends on its next check even if the kill call fails.
        aborted = true;
        kill();
    }

    /**
     * Kills the job only when the connection was opened with clearJobs=true.
     */
    @Override
    public void close() throws SQLException {
        // Without clearJobs the job is left as it is; the tests show such a job keeps status F
        // after the statement closes.
        if (config.isClearJobs()) {
            kill();
        }
    }

    /**
     * Downloads the rows the job has made since the last download. While it has made none, it waits
     * briefly and polls again. A failed or killed job, the timeout and an interrupt end the wait.
     */
    private void fetch() throws SAPException, UserAbortedException {
        while (true) {
            if (aborted) {
                throw abortedError();
            }
            // Only the first row of the STATE table is read; it holds STATUS, ROWS and MESSAGE.
            JCoTableDelegate state = jobState.executeFunction().getSTATE();
            state.setRow(0);
            String status = state.getString("STATUS").trim();
            // E and K end the read at once, even when rows that were not yet downloaded remain.
            if (status.equals("E") || status.equals("K")) {
                throw new SAPException(UIText.textDE("Der Job '%1' wurde mit Status '%2' beendet: %3")
                        .param("%1", Text.safeValueOf(jobId)).param("%2", Text.safeValueOf(status))
                        .param("%3", Text.safeValueOf(state.getString("MESSAGE"))).build());
            }
            // New rows are looked at before the status is, so a job that has already finished
            // still hands over its last rows.
            int rows = state.getInt("ROWS");
            if (rows > downloadedRows) {
                download(rows);
                return;
            }
            // Reached only when no new rows are there: a job that is no longer running (status R)
            // can produce no more, yet the caller still lacks a complete record such as [END].
            if (!status.equals("R")) {
                throw new SAPException(UIText.textDE("Die Ausgabe des Jobs '%1' ist unvollständig!")
                        .param("%1", Text.safeValueOf(jobId)).build());
            }
            // A timeout of 0 or less means no limit; with 100 the wait ends once 100 ms have
            // passed since the result set was built, and the job is killed before the error is
            // thrown.
            if (timeout > 0 && System.nanoTime() - start > timeout * SAPRFCLNFunctionExecutionHandler.NANOS_PER_MILLI) {
                killQuietly();
                throw new SAPException(UIText.textDE("Der Job '%1' hat das Zeitlimit von %2 ms überschritten!")
                        .param("%1", Text.safeValueOf(jobId)).param("%2", timeout).build());
            }
            // An interrupt that is already pending makes sleep throw at once, so an interrupted
            // thread never waits here.
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                killQuietly();
                // Restores the interrupt flag that InterruptedException cleared, so the caller can
                // still see it.
                Thread.currentThread().interrupt();
                throw new UserAbortedException("Job " + jobId + " was interrupted");
            }
        }
    }

    private void download(int availableRows) throws SAPException {
        // A batch size that is not a number throws NumberFormatException here.
        int batch = batchSize == null ? DEFAULT_BATCH_SIZE : Integer.parseInt(batchSize.trim());
        SAPRFC_DOWNLOAD_JOB_RESULT download = new SAPRFC_DOWNLOAD_JOB_RESULT(config.getDelegate(), jobId);
        // Row numbers start at 1: with 0 rows downloaded, 25 available and a batch of 10, this
        // call asks for rows 1 to 10, and later calls for 11 to 20 and 21 to 25.
        download.setStartRow(downloadedRows + 1);
        download.setEndRow(Math.min(availableRows, downloadedRows + batch));
        download.setGZIP('X');
        JCoTableDelegate data = download.executeFunction().getDATA();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < data.getNumRows(); i++) {
            data.setRow(i);
            // each row is compressed on its own and ends at a character boundary
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data.getByteArray(0)))) {
                text.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new SAPException(e);
            }
        }
        // Counts the rows that came back rather than those asked for, so a shorter answer is asked
        // for again from the right row.
        downloadedRows += data.getNumRows();
        buffer.append(text);
        if (config.isDebugHandleContent()) {
            logger.logDebugWithDebugDetails(Text.valueOf("Job " + jobId + ": rows up to " + downloadedRows),
                    TextBlock.safeValueOf(text.toString()));
        }
    }

    private void kill() throws SQLException {
        try {
            // The flag is set before the call, so a kill that failed is not tried again by close,
            // abort or a timeout.
            if (!killed) {
                killed = true;
                new SAPRFC_KILL_JOB(config.getDelegate(), jobId, batchSize).executeFunction();
            }
        } catch (SAPException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    private void killQuietly() {
        try {
            kill();
        } catch (SQLException e) {
            // the interrupt or the timeout is what the caller is told about
        }
    }

    private SAPException abortedError() {
        return new SAPException(UIText.textDE("Der Job '%1' wurde abgebrochen!").param("%1", Text.safeValueOf(jobId)).build());
    }

    private boolean startsWith(String marker) {
        // Compares only the first characters without copying the rest of the buffer, and returns
        // false while the buffer is shorter than the marker.
        return buffer.length() >= marker.length() && buffer.substring(0, marker.length()).equals(marker);
    }

    /**
     * D gives a date (YYYYMMDD, 00000000 null), T a time (HHMMSS), P, I and F a number; others text.
     */
    private Object convert(int column, String value) {
        String text = value == null ? "" : value.trim();
        switch (types[column]) {
            case 'D':
                // "20200715" becomes the text 2020-07-15 for Date.valueOf; an empty value or eight
                // zeros gives null.
                return text.isEmpty() || text.equals("00000000") ? null
                        : Date.valueOf(text.substring(0, 4) + "-" + text.substring(4, 6) + "-" + text.substring(6, 8));
            case 'T':
                return text.isEmpty() ? null
                        : Time.valueOf(text.substring(0, 2) + ":" + text.substring(2, 4) + ":" + text.substring(4, 6));
            case 'P':
            case 'I':
            case 'F':
                // Strings such as "1.25-" with a trailing minus become -1.25.
                return text.isEmpty() ? null : SAPTools.convertSAPNumberToDouble(text);
            default:
                // Text columns keep their blanks, because the untrimmed value is returned.
                return value;
        }
    }

    @Override
    public Object getObject(int columnIndex) {
        // JDBC indexes start at 1, so column 1 is element 0.
        return currentRow[columnIndex - 1];
    }

    @Override
    public String getString(int columnIndex) {
        Object o = getObject(columnIndex);
        return o == null ? null : o.toString();
    }

    @Override
    public Date getDate(int columnIndex) {
        return (Date) getObject(columnIndex);
    }

    @Override
    public Time getTime(int columnIndex) {
        return (Time) getObject(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) {
        Object o = getObject(columnIndex);
        if (o == null) {
            return null;
        }
        // Date and Time values keep their milliseconds, so a date column reads as midnight of that
        // day; any other value must be text in the form Timestamp.valueOf accepts.
        return o instanceof java.util.Date ? new Timestamp(((java.util.Date) o).getTime()) : Timestamp.valueOf(o.toString());
    }

    @Override
    public int getColumnCount() {
        return labels.length;
    }

    @Override
    public String getColumnLabel(int columnIndex) {
        return labels[columnIndex - 1];
    }

    @Override
    public int getColumnType(int columnIndex) {
        switch (types[columnIndex - 1]) {
            case 'D':
                return Types.DATE;
            case 'T':
                return Types.TIME;
            case 'P':
            case 'I':
            case 'F':
                return Types.DECIMAL;
            default:
                return Types.VARCHAR;
        }
    }

    @Override
    public String getColumnTypeName(int columnIndex) {
        return JDBCTypes.getTypeName(getColumnType(columnIndex));
    }

    @Override
    public int getPrecision(int columnIndex) {
        // Precision and display size both report the LENGTH of the column's descriptor, while
        // getScale reports its DECIMALS.
        return lengths[columnIndex - 1];
    }

    @Override
    public int getScale(int columnIndex) {
        return decimals[columnIndex - 1];
    }

    @Override
    public int getColumnDisplaySize(int columnIndex) {
        return lengths[columnIndex - 1];
    }
}
