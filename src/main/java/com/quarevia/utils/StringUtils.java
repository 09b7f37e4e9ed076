package com.quarevia.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @return null 或 "" 时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return UTF-8 字节的 MD5，小写十六进制
     */
    public static String getMD5String(String str) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        return Hex.encodeHexString(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
    }
}
