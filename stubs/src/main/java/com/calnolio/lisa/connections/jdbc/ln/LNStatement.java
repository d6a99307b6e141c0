// Stand-in for the host data platform's statement interface (stubs/: the host cannot be had here).
package com.calnolio.lisa.connections.jdbc.ln;

import com.calnolio.lisa.connections.jdbc.QueryContext;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.sql.SQLException;

public interface LNStatement {
    LNResultSet executeQuery(ProcessLogger processLogger, QueryContext queryContext)
            throws SQLException, UserAbortedException;

    void execute(ProcessLogger processLogger, String statement) throws SQLException;

    void close() throws SQLException;

    void cancel() throws SQLException;
}
