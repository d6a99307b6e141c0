// Stand-in for the host data platform's software version (stubs/: the host cannot be had here).
package com.calnolio.lisa.util;

import ln.base_data.time.point.Date;

public final class SoftwareVersion {
    private final String buildID;
    private final Date buildDay;

    public SoftwareVersion(final String buildID, final Date buildDay) {
        this.buildID = buildID;
        this.buildDay = buildDay;
    }

    public String getBuildID() {
        return buildID;
    }

    public Date getBuildDay() {
        return buildDay;
    }
}
