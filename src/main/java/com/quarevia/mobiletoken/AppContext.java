package com.quarevia.mobiletoken;

import android.app.Application;

/**
 * 令牌库的 Application，全局唯一实例在 onCreate 中登记，之后作为各处的 Context 使用。
 */
public class AppContext extends Application {

    private static AppContext instance;

    /**
     * 获取运行中的 Application；onCreate 之前为 null。
     */
    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
