/*
 * Holds one process-wide, eagerly created lock flag. The flag starts locked whenever a security
 * password is stored. The app reports itself locked only while that password still exists and the
 * flag is set.
 */
package com.tencent.authenticator.service;

import android.text.TextUtils;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;

/**
 * APP当前的运行状态
 */
public final class AppRuntimeState implements IAppLockService {
    /** 单例模式 */
    private static volatile AppRuntimeState sInstance = new AppRuntimeState();

    /** 锁屏标志 */
    private volatile boolean mAppCurrentLocked;

    /** 构造函数 */
    private AppRuntimeState() {
        mAppCurrentLocked = isOpenAppLockInSettings();
    }

    /** 获取单例 */
    public static AppRuntimeState getInstance() {
        return sInstance;
    }

    @Override
    public boolean isAppCurrentLocked() {
        // Clearing the stored password makes this report unlocked even if the raw flag, returned
        // by getAppLockState, is still true. The flag is volatile, so readers see writes made
        // under the synchronized setter.
        return isOpenAppLockInSettings() && mAppCurrentLocked;
    }

    /** 设置中，是否开启“应用锁屏功能” */
    boolean isOpenAppLockInSettings() {
        return !TextUtils.isEmpty(SharedPreferenceHelper.getSecurityPsd());
    }

    @Override
    public void setAppUnlocked() {
        setAppLockState(false);
    }

    @Override
    public boolean getAppLockState() {
        return mAppCurrentLocked;
    }

    @Override
    public synchronized void setAppLockState(boolean appLocked) {
        mAppCurrentLocked = appLocked;
    }
}
