package com.welsara.engine.platsign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.SortedMap;

/**
 * Login request signing, the rule the server checks: MD5 (lower-case hex) of "k1=v1&k2=v2&..." over
 * the parameters in key order, the shared "appsecret" included.
 */
public class SignUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random nonce: 32 hex characters. */
    public static String genrateKey() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    public static String signature(SortedMap<String, String> items) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : items.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
