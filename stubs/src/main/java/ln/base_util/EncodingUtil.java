// Stand-in for the host data platform's encoding helpers (stubs/: the host cannot be had here).
package ln.base_util;

import java.nio.charset.StandardCharsets;

public final class EncodingUtil {
    private EncodingUtil() {
    }

    public static String fromByteArrayUTF8(final byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
