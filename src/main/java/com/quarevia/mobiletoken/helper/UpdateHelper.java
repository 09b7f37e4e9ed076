package com.quarevia.mobiletoken.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class UpdateHelper {

    /**
     * @return 应用的 versionName
     */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * @return 显示用的版本号，如 "V1.0"；取不到时为空字符串
     */
    public static String getReadableAppVersion(Context context) {
        try {
            return "V" + getAppVersion(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
