/*
 * Relocks the app after a long absence. onAppInBackground records when the app left, and
 * onAppInFront keeps any existing lock or sets one if more than 180000 ms have passed. Until the
 * first background event the timestamp is 0, so foreground events change nothing.
 */
package com.tencent.authenticator.service.lifecycle;

import com.quarevia.mobiletoken.helper.LogHelper;
import com.tencent.authenticator.service.IAppLockService;

public final class AppLockListener implements IAppFrontBackSwitchListener {

    /**
     * 如果在180秒内回来，则不需要重新锁定。
     */
    private static final long REACTIVATE_APP_LOCK_TIME_INTERVAL_IN_MILLS = 180 * 1000;

    private IAppLockService mService;
    private long mLatestInBackgroundTime;

    public AppLockListener(IAppLockService service) {
        this.mService = service;
        this.mLatestInBackgroundTime = 0;
    }

    private boolean isAppInBackgroundTooLongTime() {
        // The comparison is strictly greater. Leaving at t and returning at t + 180000 leaves the
        // state as it was, while returning at t + 200000 locks the app.
        return (System.currentTimeMillis() - mLatestInBackgroundTime) > REACTIVATE_APP_LOCK_TIME_INTERVAL_IN_MILLS;
    }

    @Override
    public void onAppInFront() {
        LogHelper.d("onAppInFront");
        if (mLatestInBackgroundTime > 0) {
            boolean appCurrentLocked = mService.getAppLockState() || isAppInBackgroundTooLongTime();
            mService.setAppLockState(appCurrentLocked);
        }
    }

    @Override
    public void onAppInBackground() {
        LogHelper.d("onAppInBackground");
        mLatestInBackgroundTime = System.currentTimeMillis();
    }
}
