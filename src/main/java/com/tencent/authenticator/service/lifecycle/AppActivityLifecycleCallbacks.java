package com.tencent.authenticator.service.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.authenticator.service.AppRuntimeState;

/**
 * Counts started activities to tell when the whole app comes to the front (0 to 1) or goes to the
 * background (1 to 0).
 */
public class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final IAppFrontBackSwitchListener mListener = new AppLockListener(AppRuntimeState.getInstance());

    /** 已启动（可见）的Activity数量 */
    private int mStartedActivityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedActivityCount++ == 0) {
            mListener.onAppInFront();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mStartedActivityCount == 0) {
            mListener.onAppInBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
