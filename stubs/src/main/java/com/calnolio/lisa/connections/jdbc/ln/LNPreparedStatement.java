// Stand-in for the host data platform's prepared statement (stubs/: the host cannot be had here).
package com.calnolio.lisa.connections.jdbc.ln;

public interface LNPreparedStatement {
}
