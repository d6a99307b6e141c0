// Stand-in for the host data platform's connection settings (stubs/: the host cannot be had here).
package com.calnolio.lisa.connections.jdbc;

public class JDBCConnectionConfig {
    private final String url;
    private final String userName;
    private final String password;
    private final boolean debugMetaData;

    public JDBCConnectionConfig(final String url, final String userName, final String password,
            final boolean debugMetaData) {
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.debugMetaData = debugMetaData;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isDebugMetaData() {
        return debugMetaData;
    }
}
