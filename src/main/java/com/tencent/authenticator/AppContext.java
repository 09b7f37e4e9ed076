/*
 * On process start, runs the parent application setup, then registers an activity lifecycle
 * callback, sets AppException's handler as the default for uncaught exceptions on every thread,
 * and starts the notification widget service if its setting allows.
 */
package com.tencent.authenticator;

import com.tencent.authenticator.helper.ServiceHelper;
import com.tencent.authenticator.service.AppException;
import com.tencent.authenticator.service.lifecycle.AppActivityLifecycleCallbacks;

/**
 * 单例模式（Application类被加载的时候会自动创建全局唯一的Application实例）
 * App context
 */
public class AppContext extends com.quarevia.mobiletoken.AppContext {
    @Override
    public void onCreate() {
        super.onCreate();

        // register activity lifecycle callbacks
        this.registerActivityLifecycleCallbacks(new AppActivityLifecycleCallbacks());

        // 捕获未知异常
        Thread.setDefaultUncaughtExceptionHandler(
            AppException.getAppExceptionHandler(this));

        // 开启通知栏服务
        ServiceHelper.safeStartNotificationWidgetService(this);
    }
}
