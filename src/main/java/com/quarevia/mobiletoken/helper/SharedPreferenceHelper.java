/*
 * Stores app settings as strings in the private "lock" SharedPreferences file reached through
 * AppContext, with all reads and writes going through getStringValueOfKey and putStringValue.
 * Flags are stored as the text "true" or "false", so a missing key reads as off. The security PIN
 * is kept only as its MD5 string, and allowed third-party app ids are kept as one semicolon-joined
 * string. One-time prompts are keyed to the app version, so they return after a version change.
 */
package com.quarevia.mobiletoken.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quarevia.mobiletoken.AppContext;
import com.quarevia.utils.Common;
import com.quarevia.utils.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SharedPreferenceHelper {
    private final static String OPEN_VALUE = "true";
    private final static String CLOSE_VALUE = "false";
    private final static String EMPTY_VALUE = "";

    /*按指纹锁标识*/
    public static boolean isFingerprintLockOpened() {
        String lock = getStringValueOfKey("fingerprint_lock_key");
        // Only a stored "true", in any case, counts as open; a missing key, "false" or any other
        // text means closed.
        return !StringUtils.isEmpty(lock) && lock.equalsIgnoreCase(OPEN_VALUE);
    }

    public static void openFingerprintLock() {
        putStringValue("fingerprint_lock_key", OPEN_VALUE);
    }

    public static void closeFingerprintLock() {
        putStringValue("fingerprint_lock_key", CLOSE_VALUE);
    }

    /**
     * 应用设置
     */

    /*tops令牌摘要*/
    public static String getFavoriteMobileTokenDigest() {
        return getStringValueOfKey("top_mobile_token_digest_key");
    }

    public static void saveFavoriteMobileTokenDigest(String digest) {
        putStringValue("top_mobile_token_digest_key", digest);
    }

    /**
     * 安全设置
     */
    public static void saveSecurityPsd(String psd) throws NoSuchAlgorithmException {
        // Only the MD5 string is written, and hasLocalPIN and getLocalPINInMD5 read the same key,
        // so callers compare hashes, not raw text; if the hash cannot be made, the exception
        // leaves the stored value unchanged.
        String md5Str = StringUtils.getMD5String(psd);
        putStringValue("security_lock_key", md5Str);
    }

    public static String getSecurityPsd() {
        return getStringValueOfKey("security_lock_key");
    }

    public static boolean isSecurityPsdEmpty() {
        String psd = getSecurityPsd();
        return StringUtils.isEmpty(psd);
    }

    public static boolean hasLocalPIN() {
        return !StringUtils.isEmpty(getLocalPINInMD5());
    }

    public static String getLocalPINInMD5() {
        return getStringValueOfKey("security_lock_key");
    }

    public static void clearSecurityPsd() {
        // Clearing writes an empty string rather than removing the key.
        putStringValue("security_lock_key", "");
    }

    /*允许访问的第三方应用*/
    public static String[] getAllowedAccessAppIdList(Context context) {
        // The context is only checked for null; the list itself comes from the shared store.
        if (null == context) {
            return null;
        }
        String orgAppIdListStr = getStringValueOfKey("allowedAccessAppIds");
        String[] appIds = null;
        // A missing or empty list returns null, not an empty array; a stored "a;b" gives
        // {"a","b"}.
        if (TextUtils.isEmpty(orgAppIdListStr)) {
            appIds = null;
        } else {
            appIds = orgAppIdListStr.split(";");
        }
        return appIds;
    }

    public static void addAllowedAccessAppId(Context context, String appId) {
        if (TextUtils.isEmpty(appId) || null == context) {
            return;
        }
        String orgAppIdListStr = getStringValueOfKey("allowedAccessAppIds");
        if (TextUtils.isEmpty(orgAppIdListStr)) {
            putStringValue("allowedAccessAppIds", appId);
            return;
        }

        // Duplicates are skipped by exact match against the split ids, so adding "b" to "a;b"
        // leaves it unchanged, while adding "c" gives "a;b;c".
        if (Arrays.asList(orgAppIdListStr.split(";")).contains(appId)) {
            return;
        }
        String newStr = orgAppIdListStr + ";" + appId;
        putStringValue("allowedAccessAppIds", newStr);
    }

    /*使用说明*/
    public static boolean isNeedShowUseIntroduction() {
        try {
            String value = getStringValueOfKey("use_introduction_key");
            String appVersion = UpdateHelper.getAppVersion(AppContext.getInstance());
            // The introduction shows whenever the stored version differs from the running one,
            // including when nothing is stored; any exception, such as a failed version lookup,
            // also means it shows.
            return !appVersion.equalsIgnoreCase(value);

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void closeShowUseIntroduction() {
        try {
            String appVersion = UpdateHelper.getAppVersion(AppContext.getInstance());
            putStringValue("use_introduction_key", appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initNotificationWidget(Context context) {
        // When Common.isFirstInstall reports a first install, the widget starts off; on later
        // launches a key that was never written is set to on, while any existing choice is kept.
        if (Common.isFirstInstall(context)) {
            closeNotificationWidget();
        } else if (!isNotificationWidgetInited()) {
            openNotificationWidget();
        }
    }

    public static boolean isNotificationWidgetOpened() {
        String shouldShowStr = getStringValueOfKey("notification_widget_key");
        return !StringUtils.isEmpty(shouldShowStr) && shouldShowStr.equalsIgnoreCase(OPEN_VALUE);
    }

    public static void openNotificationWidget() {
        putStringValue("notification_widget_key", OPEN_VALUE);
    }

    public static void closeNotificationWidget() {
        putStringValue("notification_widget_key", CLOSE_VALUE);
    }

    public static boolean isNotificationWidgetInited() {
        // Any stored value, including "false", counts as initialised.
        return !TextUtils.isEmpty(getStringValueOfKey("notification_widget_key"));
    }

    /**
     * 软件配置
     */

    private static SharedPreferences getSharedPreferences() {
        return AppContext.getInstance().getSharedPreferences("lock", Context.MODE_PRIVATE);
    }

    private static String getStringValueOfKey(String key) {
        return getSharedPreferences().getString(key, null);
    }

    private static void putStringValue(String key, String value) {
        // commit() writes synchronously, so the value is persisted before the call returns.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    /*使用协议*/
    public static boolean isNeedShowUserPrivacyPolicy() {
        try {
            String value = getStringValueOfKey("agree_user_privacy_policy_key");
            String appVersion = UpdateHelper.getAppVersion(AppContext.getInstance());
            // Follows the same version-keyed rule as the introduction: agreement is asked for
            // again after each version change and whenever the check throws.
            return !appVersion.equalsIgnoreCase(value);

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void saveAgreeUserPrivacyPolicy() {
        try {
            String appVersion = UpdateHelper.getAppVersion(AppContext.getInstance());
            // Agreement is recorded by storing the current version; if the version lookup throws,
            // nothing is saved and the prompt keeps showing.
            putStringValue("agree_user_privacy_policy_key", appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
