// Stand-in for the host data platform's query context (stubs/: the host cannot be had here).
package com.calnolio.lisa.connections.jdbc;

public class QueryContext {
    private final String statement;

    public QueryContext(final String statement) {
        this.statement = statement;
    }

    public String getStatement() {
        return statement;
    }
}
