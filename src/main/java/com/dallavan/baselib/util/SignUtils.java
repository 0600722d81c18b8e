package com.dallavan.baselib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

    /**
     * The request signature the server checks: MD5 of the joined values.
     */
    public static String sign(String content) {
        // Any change here changes every signature, so it must stay in step with the server's
        // check.
        return md5Hex(content);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s.
     */
    public static String md5Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff avoids sign extension and %02x keeps leading zeros, so the result is
                // always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
