// Stand-in for the host data platform's system helpers (stubs/: the host cannot be had here).
package ln.base_util;

public final class SystemUtil {
    private SystemUtil() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
