package com.quarevia.utils;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * RFC 6238 TOTP（HMAC-SHA1）
 */
public class Oath {

    private static final int[] DIGITS_POWER
            // 0 1  2   3    4     5      6       7        8         9
            = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    /**
     * @param key      the shared secret
     * @param time     a point in time
     * @param timeStep the time step, in seconds
     * @param t0       the Unix time to start counting steps from, in seconds
     * @param digits   number of digits to return (0 to 9)
     * @return A numeric String in base 10, left-padded with zeros to digits
     */
    public static String generateTOTP(byte[] key, Calendar time, int timeStep, long t0, int digits) {
        long T = (time.getTimeInMillis() / 1000L - t0) / timeStep;
        byte[] hash = hmacSha1(key, ByteBuffer.allocate(8).putLong(T).array());

        // RFC 4226 dynamic truncation
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24)
                | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8)
                | (hash[offset + 3] & 0xff);

        StringBuilder result = new StringBuilder(Integer.toString(binary % DIGITS_POWER[digits]));
        while (result.length() < digits) {
            result.insert(0, "0");
        }
        return result.toString();
    }

    private static byte[] hmacSha1(byte[] key, byte[] message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "RAW"));
            return mac.doFinal(message);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
