/*
 * Holds app-wide settings: a lazily created shared instance that carries a Context and a tenant
 * id, plus constant storage keys, the database name and log directory paths. Callers reach the
 * instance through getAppConfig, and the first call fixes the stored Context; later calls return
 * the same object without replacing it. The tenant id starts null and changes only through
 * setTenantId.
 */
package com.quarevia.mobiletoken;

import android.content.Context;
import android.os.Environment;

public class AppConfig {
    /**
     * Created by the first getAppConfig call and kept in this static field from then on.
     */
    private static AppConfig appConfig = null;

    private Context mContext;
    private String tenantId;

    public static final String KEY_CLOUD_TOKENS = "cloud_tokens";
    public static final String OLD_TABLE_NAME = "mt_config";
    /**
     * Seven key names for activation settings; MOBILE_TOKEN_KEY_SET below holds the five key names
     * for a token.
     */
    public static final String[] ACTIVATION_CONFIGS_KEY_SET = {"companyName", "serviceId", "version",
        "activationMethod", "serviceAddress", "servicePort", "tenantId"};
    public static final String[] MOBILE_TOKEN_KEY_SET = {"seed", "timeStep","serial", "passwordLength","expireTime"};
    public static final String MK_INFO_KEY="mkinfo_key";
    //是否设置过隐私弹窗
    public static final String AGREE_USER_PRIVACY_POLICY = "agree_user_privacy_policy_key";
    //存储监听的应用
    public static final String ALLOWED_ACCESS_APP_ID_LIST_KEY = "allowedAccessAppIds";
    public static final String KEY_REQUEST_CODE = "requestCode";
    //发送广播通知主界面刷新
    public static final String UPDATE_UI_ACTION = "update_ui_action";

    public static final String DB_NAME = "mobile_token.db";

    public static final String LOCK = "lock";
    public static final String LOCK_KEY = "lock_key";
    //指纹锁
    public static final String FINGERPRINT_LOCK_KEY = "fingerprint_lock_key";
    //通知栏下拉页开关
    public static final String NOTIFICATION_WIDGET_LOCK_KEY = "notification_widget_key";
    //设备PIN(MD5)
    public static final String LOCAL_PIN_MD5_KEY = "security_lock_key";
    //设备PIN(原文)
    public static final String LOCAL_PIN_KEY = "security_lock_without_md5_key";
    //是否使用应用介绍
    public static final String USE_INTRODUCTION_KEY = "use_introduction_key";
    //桌面小部件是否激活
    public static final String KEY_APP_WIDGET_ENABLED = "app_widget_enabled_key";
    //首次激活时不再提醒的提醒是否已经点击过“不再提醒”
    public static final String KEY_REMEMBER_NO_DIALOG_FOR_SETTING_TOP_TOKEN = "remember_no_dialog_for_top_token";
    //存储置顶令牌的摘要
    public static final String TOP_MOBILE_TOKEN_DIGEST = "top_mobile_token_digest_key";
    //存储上次为云令牌获取的验证码的会话Id
    public static final String KEY_SESSION_ID_FOR_CLOUD_TOKEN = "session_id_for_cloud_token";

    //http默认请求的地址(用于显示默认的图片)
    public static final String DEFAULT_DOWNLOAD_IMAGE_URL = "http://mtc.vendor.example/mtc/app/logo";

    @Deprecated
    public static final String DEFAULT_APP_UPDATE_URL = "http://mtc.vendor.example/mtc/rest/app/1/latest?platform=Android";

    /**
     * Resolved once, when the class is initialized, from the external storage root plus
     * NDMobileToken/data/log/; the trailing slash lets APP_CRASH_LOG_DIR append crash/ to give
     * <root>/NDMobileToken/data/log/crash/.
     */
    public static final String APP_LOG_DIR = Environment.getExternalStorageDirectory()+"/NDMobileToken/data/log/";

    public static final String APP_CRASH_LOG_DIR = APP_LOG_DIR + "crash/";

    /**
     * get app config singleton
     * @return AppConfig instance
     */
    public static AppConfig getAppConfig(Context context) {
        // Only the first caller's context is stored; if a later call passes a different Context,
        // that argument is ignored and getContext keeps returning the earlier one.
        if(appConfig == null) {
            appConfig = new AppConfig();
            appConfig.setContext(context);
        }
        return appConfig;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
