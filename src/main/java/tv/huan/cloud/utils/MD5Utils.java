/*
 * Hashes a stream chunk by chunk with MessageDigest and formats the 16-byte digest as hex.
 */
package tv.huan.cloud.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a stream, as 32 lower-case hex digits.
 */
public final class MD5Utils {
    /** Reads the stream to its end and closes it. */
    public static String getMD5(InputStream in) throws IOException {
        // Try-with-resources closes the caller's stream even when reading throws.
        try (InputStream input = in) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits and prints negative bytes unsigned, so 0x0a
                // gives "0a" and the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
