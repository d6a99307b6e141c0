// Stand-in for the host data platform's string helpers (stubs/: the host cannot be had here).
package ln.base_util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(final String s) {
        return s == null || s.isEmpty();
    }

    public static String trimToZeroLength(final String s) {
        return s == null ? "" : s.trim();
    }

    public static String replace(final String s, final String search, final String replacement) {
        return s.replace(search, replacement);
    }
}
