package com.quarevia.mobiletoken.service;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 实例管理：登记打开过的 Activity，退出程序时全部关闭。
 */
public class ActivityInstancesManager {

    private static volatile ActivityInstancesManager instance;

    /**
     * 弱引用，已销毁的 Activity 不会被这里留住。
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    public static ActivityInstancesManager getInstance() {
        if (instance == null) {
            instance = new ActivityInstancesManager();
        }
        return instance;
    }

    private ActivityInstancesManager() {
    }

    public void addActivity(Activity activity) {
        mActivities.add(new WeakReference<>(activity));
    }

    /**
     * 退出程序：关闭每个仍存活的 Activity。
     */
    public void AppExit(Context context) {
        for (WeakReference<Activity> reference : mActivities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
