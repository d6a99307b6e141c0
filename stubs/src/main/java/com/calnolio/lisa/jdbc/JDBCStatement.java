// Stand-in for the host data platform's statement (stubs/: the host cannot be had here).
package com.calnolio.lisa.jdbc;

public interface JDBCStatement {
}
