// Stand-in for the host data platform's helpers (stubs/: the host cannot be had here).
package ln.base_util;

import java.util.Objects;

public final class Util {
    private Util() {
    }

    public static boolean equals(final Object a, final Object b) {
        return Objects.equals(a, b);
    }
}
