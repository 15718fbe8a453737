/*
 * Hashes text with MD5 and renders the 16-byte digest as a 32-character lower-case hex string, so
 * callers can compare or send it as plain text.
 */
package com.example.javamalls.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits. Used for request signs and for the
     * stored password.
     */
    public static String getMd5String(String text) {
        try {
            // The text is encoded as UTF-8 first, so the same Chinese text always gives the same
            // digest on any device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0–255 and "%02x" pads to two digits, e.g. -1
                // → 255 → "ff" and 10 → "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has MD5.
            throw new IllegalStateException(e);
        }
    }
}
