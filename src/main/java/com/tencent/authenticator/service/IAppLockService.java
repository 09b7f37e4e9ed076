package com.tencent.authenticator.service;

/**
 * APP锁服务
 */
public interface IAppLockService {

    /** APP当前是否是锁定状态 */
    boolean isAppCurrentLocked();

    /** APP解锁 */
    void setAppUnlocked();

    /** 获取APP锁定状态 */
    boolean getAppLockState();

    /** 设置APP锁定状态 */
    void setAppLockState(boolean appLocked);
}
