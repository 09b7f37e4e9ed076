/*
 * Starts and stops NotificationWidgetService with an explicit intent bound to this package. The
 * start path checks the widget setting first. Stopping does not check the setting.
 * NotificationWidgetService itself handles the per-second updates once it is running.
 */
package com.tencent.authenticator.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.tencent.authenticator.service.NotificationWidgetService;

public class ServiceHelper {

    /**
     * 安全开启NotificationWidgetService
     */
    public static void safeStartNotificationWidgetService(Context context) {
        // When the setting is off, nothing is started. Calling this again while the service runs
        // only triggers another onStartCommand.
        if (SharedPreferenceHelper.isNotificationWidgetOpened()) {
            startNotificationWidgetService(context);
        }
    }

    /**
     * 开启NotificationWidgetService
     */
    private static void startNotificationWidgetService(Context context) {
        Intent notificationServiceIntent = new Intent(context, NotificationWidgetService.class);
        notificationServiceIntent.setPackage(context.getPackageName());

        // On API 26 and later, startForegroundService requires the service to call startForeground
        // soon after. NotificationWidgetService does that in its onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // use foreground service
            context.startForegroundService(notificationServiceIntent);
        } else {
            // use service
            context.startService(notificationServiceIntent);
        }
    }

    /**
     * 安全取消NotificationWidgetService.
     */
    public static void stopNotificationWidgetService(Context context) {
        Intent notificationServiceIntent = new Intent(context, NotificationWidgetService.class);
        notificationServiceIntent.setPackage(context.getPackageName());

        // stopService on a service that is not running just returns false, so this is harmless
        // when the widget was never started.
        context.stopService(notificationServiceIntent);
    }
}
