/*
 * Keeps an ongoing notification showing the favourite token's current password and a countdown
 * bar, rebuilt and reposted once per second while the widget setting stays on. onCreate creates
 * the channel on API 26 and later, posts the first notification through startForeground and
 * registers a screen on/off receiver. Start requests and screen-on start a Guava scheduled
 * updater, and screen-off stops it. The updater field is replaced rather than restarted. onDestroy
 * unregisters the receiver, stops the updater and removes the notification.
 */
package com.tencent.authenticator.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.common.util.concurrent.AbstractScheduledService;
import com.quarevia.mobiletoken.AppContext;
import com.quarevia.mobiletoken.bean.wrapper.MobileTokenWrapper;
import com.quarevia.mobiletoken.helper.LogHelper;
import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.MainActivity;

import java.util.concurrent.TimeUnit;

/**
 * 通知工具栏服务
 * 1. 每秒更新密码在通知栏工具(不解锁不显示密码)
 */
public class NotificationWidgetService extends Service {
    /**
     * Token source read by buildCustomContentViews. It is fetched from the parent application
     * instance when the service object is constructed, before onCreate.
     */
    private MultiTokensManager multiTokensManager = MultiTokensManager.getInstance(AppContext.getInstance());
    /**
     * The current per-second updater, or null when none is started. It is replaced instead of
     * restarted because a stopped Guava service cannot be started again.
     */
    private UpdateNotificationScheduledService mUpdateNotificationScheduledService;
    private Context mContext;
    /**
     * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    private BroadcastReceiver mScreenStateReceiver;

    /**
     * Must match the channel created in onCreate, since API 26+ notifications are built against
     * this id.
     */
    private static final String CHANNEL_ID = "notification";
    private static final String CHANNEL_NAME = "com.tencent.authenticator";

    /** 通知标识 */
    public static final int NOTIFY_ID = 15985246;

    private int[] psdTextArray;

    /**
     * Service被创建时调用
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this;

        // 设置8.0前台任务渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only on API 26 and later. createPasswordNotificationForAPI26 posts to
            // CHANNEL_ID, so the channel is set up before the first notification below. A null
            // manager skips this setup.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                // 删除渠道后重新创建
                notificationManager.deleteNotificationChannel(CHANNEL_ID);
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{ 0 });
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Notification notification = createPasswordNotification();
        // Posting here in onCreate satisfies the startForeground requirement of
        // startForegroundService before any updater has run.
        startForeground(NOTIFY_ID, notification);

        // Registered at runtime because screen on/off broadcasts are delivered only to dynamically
        // registered receivers.
        registerBroadcastReceiver();
    }

    /** 注册广播接收者 */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.d("onReceive");
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                    LogHelper.d("screen on");
                    // Screen on restarts the updater so the shown password is refreshed again.
                    tryStartNotificationService();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                    LogHelper.d("screen off");
                    // Screen off ends the per-second updates. The foreground notification stays
                    // posted with its last content.
                    tryStopNotificationService();
                }
            }
        };
        LogHelper.d("registerReceiver");
        registerReceiver(mScreenStateReceiver, filter);
    }

    /** 注销广播接收者 */
    private void unregisterReceiver() {
        // This resolves to the one-argument Context method, not to this no-argument helper.
        unregisterReceiver(mScreenStateReceiver);
    }

    /**
     * Service启动时调用
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 如果Service被终止
        // 当资源再次充足时都会尝试去重新启动Service
        LogHelper.d("......Service onStartCommand.....");
        // Runs on every start request, including repeated ServiceHelper calls. The check inside
        // keeps an already running updater instead of adding a second one.
        tryStartNotificationService();
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // reposts the notification, and this method restarts the updater.
        return START_STICKY;
    }

    /**
     * 尝试开启Service
     */
    private void tryStartNotificationService() {
        if (null == mUpdateNotificationScheduledService
                || !mUpdateNotificationScheduledService.isRunning()) {
            // startAsync returns at once. The iterations run on the service's own executor thread,
            // not on the main thread.
            mUpdateNotificationScheduledService = new UpdateNotificationScheduledService(this);
            mUpdateNotificationScheduledService.startAsync();
        }
    }

    /**
     * 尝试停止Service
     */
    private void tryStopNotificationService() {
        if (mUpdateNotificationScheduledService != null
                && mUpdateNotificationScheduledService.isRunning()) {
            mUpdateNotificationScheduledService.stopAsync();
            // Cleared so the next screen-on or start request builds a fresh instance.
            mUpdateNotificationScheduledService = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * An inner class, so from its worker thread it calls the outer createPasswordNotification and
     * reads the outer token manager.
     */
    class UpdateNotificationScheduledService extends AbstractScheduledService {

        private Context mContext;

        public UpdateNotificationScheduledService(Context context) {
            this.mContext = context;
        }

        @Override
        protected void runOneIteration() throws Exception {
            // The setting is rechecked on every tick, so turning it off ends the updates within
            // about a second.
            if(SharedPreferenceHelper.isNotificationWidgetOpened()) {
                NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    Notification notification = createPasswordNotification();
                    // Using the same NOTIFY_ID as startForeground replaces the foreground
                    // notification instead of adding another one.
                    manager.notify(NOTIFY_ID, notification);
                }
            } else {
                // Stopping from inside an iteration cancels later runs. The outer field still
                // holds this instance, and tryStartNotificationService replaces it because
                // isRunning is then false.
                this.stopAsync();
            }
        }

        @Override
        protected Scheduler scheduler() {
            // Zero initial delay makes the first update run immediately. Each later run starts one
            // second after the previous one ends, so a slow iteration shifts the schedule rather
            // than overlapping it.
            return Scheduler.newFixedDelaySchedule(0, 1, TimeUnit.SECONDS);
        }
    }

    private Notification createPasswordNotification() {
        Notification notification;
        // On API 26+ the channel-aware builder is used. Below that, the compat builder is used
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = createPasswordNotificationForAPI26();
        } else {
            notification = createPasswordNotificationNormal();
        }
        return notification;
    }

    /**
     * 创建应用通知
     * @return 通知
     */
    private Notification createPasswordNotificationNormal() {
        // 设置点击通知的动作
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed to start an activity from a service context. Together with MAIN,
        // LAUNCHER and RESET_TASK_IF_NEEDED, a tap brings the app forward like its launcher icon.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across the per-second
        // rebuilds, updating it in place.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        // 设置Notification左侧图标
        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setContentTitle("");

        builder.setContentText("");

        builder.setContentIntent(pi);

        builder.setWhen(System.currentTimeMillis());

        // Ongoing with auto-cancel off keeps the notification from being swiped away or dismissed
        // by a tap.
        builder.setOngoing(true);

        builder.setAutoCancel(false);

        // Priority ranks notifications before API 26. In the 26+ branch, the channel importance
        // set in onCreate takes its place.
        builder.setPriority(Notification.PRIORITY_MAX);

        RemoteViews remoteViewsNew = buildCustomContentViews();

        // 设置自定义视图的展示内容
        builder.setContent(remoteViewsNew);

        return builder.build();
    }

    private Notification createPasswordNotificationForAPI26() {
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent pi = PendingIntent.getActivity(mContext, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_ID);

        // Title and text are empty, so everything visible comes from the custom layout set below.
        builder.setContentTitle("").setContentText("").setContentIntent(pi)
            .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setOngoing(true)
            .setAutoCancel(false).setVibrate(null);
        RemoteViews remoteViewsNew = buildCustomContentViews();

        builder.setCustomContentView(remoteViewsNew);

        return builder.build();
    }

    private RemoteViews buildCustomContentViews() {
        // A new RemoteViews is built on every tick, so each shown field must be set here each
        // time.
        RemoteViews remoteViewsNew = new RemoteViews(getPackageName(),
            R.layout.view_notification_component);

        // 得到当前FavoriteTokenWrapper
        if(SharedPreferenceHelper.hasLocalPIN()) {
            // Any local PIN masks the password and hides the bar before the token is read,
            // whatever the token's state.
            remoteViewsNew.setTextViewText(R.id.notification_password,
                "******");
            remoteViewsNew.setViewVisibility(R.id.notification_progress_bar, View.INVISIBLE);
        } else {
            // Reached only when there is no local PIN. An invalid target or an expired token shows
            // the mask without a bar. Otherwise the live password and countdown are shown.
            MobileTokenWrapper favoriteTargetWrapper = this.multiTokensManager
                .getFavoriteTokenWrapper();

            // 是否有效
            if (!favoriteTargetWrapper.isTargetValid()) {
                remoteViewsNew.setTextViewText(R.id.notification_password,
                    "******");
                remoteViewsNew.setViewVisibility(R.id.notification_progress_bar, View.INVISIBLE);
            } else if (favoriteTargetWrapper.isTokenExpired()) {
                // 是否过期
                remoteViewsNew.setTextViewText(R.id.notification_password,
                    "******");
                remoteViewsNew.setViewVisibility(R.id.notification_progress_bar, View.INVISIBLE);
            } else {

                String newPassword = favoriteTargetWrapper
                    .getReadableTokenPassword();

                long leftTime = favoriteTargetWrapper.getLeftTime();

                remoteViewsNew.setTextViewText(R.id.notification_password, newPassword);

                // The bar's maximum is the target's time step and its progress is the remaining
                // time. For example, a time step of 30 with 12 left fills the bar to 12 of 30.
                // leftTime is a long cast to int.
                remoteViewsNew.setProgressBar(R.id.notification_progress_bar, favoriteTargetWrapper.getTarget().getTimeStep(),
                    (int) leftTime, false);
                remoteViewsNew.setViewVisibility(R.id.notification_progress_bar, View.VISIBLE);
            }
        }

        return remoteViewsNew;
    }

    /**
     * Service被销毁时调用
     */
    @Override
    public void onDestroy() {
        LogHelper.d("......Service onDestroy.....");
        // The receiver goes first so that a late screen-on broadcast cannot start a new updater
        // during teardown.
        unregisterReceiver();

        // 尝试停止Service
        // Stopped before the notification is cancelled, so the updater cannot post it again.
        tryStopNotificationService();

        // 销毁通知
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            // Cancelling by the same id removes the notification posted by both startForeground
            // and the updater.
            manager.cancel(NOTIFY_ID);
        }

        // 销毁前台Service
        stopForeground(true);

        super.onDestroy();
    }
}
