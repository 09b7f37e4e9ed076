package com.quarevia.utils;

import java.util.Locale;

/**
 * RFC 4648 Base32 解码（不区分大小写，末尾的 '=' 可有可无）。
 */
public class Base32String {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /**
     * @throws DecodingException 含有字母表以外的字符时
     */
    public static byte[] decode(String encoded) throws DecodingException {
        String text = encoded.toUpperCase(Locale.US);
        int length = text.length();
        while (length > 0 && text.charAt(length - 1) == '=') {
            length--;
        }
        byte[] result = new byte[length * 5 / 8];
        int buffer = 0;
        int bitsLeft = 0;
        int next = 0;
        for (int i = 0; i < length; i++) {
            int value = ALPHABET.indexOf(text.charAt(i));
            if (value < 0) {
                throw new DecodingException("Illegal character: " + text.charAt(i));
            }
            buffer = (buffer << 5) | value;
            bitsLeft += 5;
            if (bitsLeft >= 8) {
                bitsLeft -= 8;
                result[next++] = (byte) (buffer >> bitsLeft);
                buffer &= (1 << bitsLeft) - 1;
            }
        }
        return result;
    }

    public static class DecodingException extends Exception {
        public DecodingException(String message) {
            super(message);
        }
    }
}
