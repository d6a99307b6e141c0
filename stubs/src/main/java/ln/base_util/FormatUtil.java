// Stand-in for the host data platform's format helpers (stubs/: the host cannot be had here).
package ln.base_util;

public final class FormatUtil {
    private FormatUtil() {
    }

    public static String fillLeadingZero(final String s, final int length) {
        return s.length() >= length ? s : "0".repeat(length - s.length()) + s;
    }
}
