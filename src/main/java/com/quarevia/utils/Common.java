package com.quarevia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;

import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 */
public class Common {

    private static final long MILLIS_PER_DAY = 24L * 3600L * 1000L;

    public enum DateFormatType {
        /**
         * yyyy-MM-dd
         */
        ShortType("yyyy-MM-dd");

        private final String pattern;

        DateFormatType(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * @return 由 seed、serviceId 和 serial 计算出的摘要（MD5，小写十六进制）
     */
    public static String calDigest(byte[] seed, String serviceId, String serial) {
        try {
            return StringUtils.getMD5String(Hex.encodeHexString(seed) + "|" + serviceId + "|" + serial);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return 输入的 MD5 与保存的安全密码一致时为 true
     */
    public static boolean checkSecurityCode(String input) throws NoSuchAlgorithmException {
        return StringUtils.getMD5String(input).equalsIgnoreCase(SharedPreferenceHelper.getSecurityPsd());
    }

    /**
     * @return from 到 to 相隔的自然日数，to 早于 from 时为负数
     */
    public static int daysBetween(Date from, Date to) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long fromDay = format.parse(format.format(from)).getTime();
        long toDay = format.parse(format.format(to)).getTime();
        // 夏令时的日子不是 24 小时，取最接近的整数
        return (int) Math.round((double) (toDay - fromDay) / MILLIS_PER_DAY);
    }

    public static String getFormattedDate(long millis, DateFormatType type) {
        return new SimpleDateFormat(type.pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * @return 设备有指纹硬件时为 true
     */
    public static boolean isFingerprintSupported(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    /**
     * @return 设备录入了指纹时为 true
     */
    public static boolean hasFingerprints(Context context) {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    /**
     * @return 首次安装（从未更新过）时为 true
     */
    public static boolean isFirstInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
