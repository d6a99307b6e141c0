// Stand-in for the host data platform's version service (stubs/: the host cannot be had here).
package com.calnolio.lisa.spi;

import com.calnolio.lisa.util.SoftwareVersion;

/** Answers the version that the host registered at start. */
public final class VersionService {
    private static volatile SoftwareVersion version;

    private VersionService() {
    }

    public static void register(final SoftwareVersion softwareVersion) {
        version = softwareVersion;
    }

    public static SoftwareVersion getSoftwareVersion() {
        if (version == null)
            throw new IllegalStateException("no software version registered");
        return version;
    }
}
