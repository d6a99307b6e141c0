// Stand-in for the host data platform's driver interface (stubs/: the host cannot be had here).
package com.calnolio.lisa.connections.jdbc.ln;

import java.io.IOException;

public interface LNDriver {
    LNConnection connect() throws IOException;

    boolean isDebugMetaData();
}
