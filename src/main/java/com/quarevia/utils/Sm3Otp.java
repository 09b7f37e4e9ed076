package com.quarevia.utils;

import java.nio.ByteBuffer;
import java.util.Calendar;

import org.bouncycastle.crypto.digests.SM3Digest;

public class Sm3Otp {

    private static final int[] DIGITS_POWER
            // 0 1  2   3    4     5      6       7        8         9
            = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};


    /**
     * This method uses the SM3 algorithm to generate a TOTP value for
     * the given set of parameters.
     *
     * @param key          the shared secret
     * @param time         a point in time
     * @param timeStep     the time step, in seconds
     * @param c            the challenge counter
     * @param q            the challenge string, padded to at least 4 bytes
     * @param returnDigits number of digits to return
     * @return A numeric String in base 10, left-padded with zeros to returnDigits
     */
    public static String generateTOTP(byte[] key, Calendar time, int timeStep, int c, String q, int returnDigits) {

        // This counts whole steps since the epoch: 90 s with timeStep 30 gives T = 3. A timeStep
        // of 0 throws ArithmeticException.
        long T = time.getTimeInMillis() / 1000L / timeStep;
        byte[] QArray;
        if (q == null)
            QArray = new byte[]{0, 0, 0, 0};
        else
            QArray = q.getBytes();

        // A null, empty or short q is right-padded with zeros to 4 bytes, while a longer q is used
        // in full. getBytes uses the platform default charset.
        if (QArray.length < 4) {
            byte[] tempQArray = {0, 0, 0, 0};
            System.arraycopy(QArray, 0, tempQArray, 0, QArray.length);
            QArray = tempQArray;
        }

        // The challenge layout is key, then T as 8 big-endian bytes, then c as 4, then Q. The 12
        // covers T and c.
        byte[] challenge = ByteBuffer.allocate(key.length + 12 + QArray.length).put(key).putLong(T).putInt(c).put(QArray).array();

        byte[] smOut = sm3(challenge);
        long binResult = truncate(smOut);

        // returnDigits must be 0 to 9, or the lookup throws. For example, 4294967295 % 10^6 =
        // 967295.
        long otp_mod = binResult % (DIGITS_POWER[returnDigits]);
        StringBuilder result = new StringBuilder(Long.toString(otp_mod));

        // Left-pads with zeros, so 42 with 6 digits becomes "000042".
        while (result.length() < returnDigits) {
            result.insert(0, "0");
        }

        return result.toString();
    }

    public static byte[] sm3(byte[] challenge) {
        Hex.encodeHexString(challenge);
        SM3Digest digest = new SM3Digest();
        digest.update(challenge, 0, challenge.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);

        return out;
    }


    // Sums the eight big-endian 32-bit words of the digest and reads the sum as an unsigned value.
    private static long truncate(byte[] smOutBytes) {

        if (smOutBytes.length != 32) {
            throw new IllegalArgumentException("Input smOutBytes should be equal to 32.");
        }

        int s1 = (unsignedRotateLeft(smOutBytes[0], 24) |
                unsignedRotateLeft(smOutBytes[1], 16) |
                unsignedRotateLeft(smOutBytes[2], 8) |
                unsignedRotateLeft(smOutBytes[3], 0));

        int s2 = (unsignedRotateLeft(smOutBytes[4], 24) |
                unsignedRotateLeft(smOutBytes[5], 16) |
                unsignedRotateLeft(smOutBytes[6], 8) |
                unsignedRotateLeft(smOutBytes[7], 0));

        int s3 = (unsignedRotateLeft(smOutBytes[8], 24) |
                unsignedRotateLeft(smOutBytes[9], 16) |
                unsignedRotateLeft(smOutBytes[10], 8) |
                unsignedRotateLeft(smOutBytes[11], 0));

        int s4 = (unsignedRotateLeft(smOutBytes[12], 24) |
                unsignedRotateLeft(smOutBytes[13], 16) |
                unsignedRotateLeft(smOutBytes[14], 8) |
                unsignedRotateLeft(smOutBytes[15], 0));

        int s5 = (unsignedRotateLeft(smOutBytes[16], 24) |
                unsignedRotateLeft(smOutBytes[17], 16) |
                unsignedRotateLeft(smOutBytes[18], 8) |
                unsignedRotateLeft(smOutBytes[19], 0));

        int s6 = (unsignedRotateLeft(smOutBytes[20], 24) |
                unsignedRotateLeft(smOutBytes[21], 16) |
                unsignedRotateLeft(smOutBytes[22], 8) |
                unsignedRotateLeft(smOutBytes[23], 0));

        int s7 = (unsignedRotateLeft(smOutBytes[24], 24) |
                unsignedRotateLeft(smOutBytes[25], 16) |
                unsignedRotateLeft(smOutBytes[26], 8) |
                unsignedRotateLeft(smOutBytes[27], 0));

        int s8 = (unsignedRotateLeft(smOutBytes[28], 24) |
                unsignedRotateLeft(smOutBytes[29], 16) |
                unsignedRotateLeft(smOutBytes[30], 8) |
                unsignedRotateLeft(smOutBytes[31], 0));

        // The int sum wraps modulo 2^32, and the wrapped value is the one used.
        int s = (s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8);

        // The 32 bits are read as unsigned, so s = -1 gives 4294967295 and the result lies in 0 to
        // 2^32-1.
        String str = Integer.toBinaryString(s);
        return Long.parseLong(str, 2);
    }


    /**
     * Masking with 0xff stops sign extension, so byte -1 becomes 255, and rotating it by 24 gives
     * 0xFF000000. Because the value fits in 8 bits, rotating by 0 to 24 acts like a left shift.
     */
    private static int unsignedRotateLeft(byte num, int bits) {
        int unsignedValue = num & 0xff;
        return Integer.rotateLeft(unsignedValue, bits);
    }

}
