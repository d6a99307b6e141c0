// Stand-in for the host data platform's string kept encrypted in memory (stubs/: the host cannot be had here).
package ln.base_encode;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/** Keeps a string XORed with a one-time pad of the same length. */
public final class OTPEncryptedString implements Serializable {
    private byte[] pad;
    private byte[] encrypted;

    public void set(final String value) {
        if (value == null) {
            pad = null;
            encrypted = null;
            return;
        }
        final byte[] plain = value.getBytes(StandardCharsets.UTF_8);
        pad = new byte[plain.length];
        new SecureRandom().nextBytes(pad);
        encrypted = xor(plain, pad);
    }

    public String get() {
        return encrypted == null ? null : new String(xor(encrypted, pad), StandardCharsets.UTF_8);
    }

    private static byte[] xor(final byte[] a, final byte[] b) {
        final byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++)
            result[i] = (byte) (a[i] ^ b[i]);
        return result;
    }
}
