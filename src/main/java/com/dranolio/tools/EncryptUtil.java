package com.dranolio.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of strings.
 */
public class EncryptUtil {

    /**
     * @param algorithm a MessageDigest name such as "MD5" or "SHA1"
     * @return the lowercase hex digest of the UTF-8 bytes of input
     */
    public static String encryptString(String input, String algorithm) {
        try {
            StringBuilder hex = new StringBuilder();
            // A null input throws before any digest is made.
            for (byte b : MessageDigest.getInstance(algorithm).digest(input.getBytes("UTF-8"))) {
                // %02x keeps leading zeros, so each byte gives two characters: 32 for MD5 and 40
                // for SHA1.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked exception, so callers need no try.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
