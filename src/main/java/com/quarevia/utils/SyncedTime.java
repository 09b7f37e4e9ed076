package com.quarevia.utils;

/**
 * 与网络时间同步的结果：网络时间减本机时间的差值（毫秒）。
 */
public class SyncedTime {

    private static final SyncedTime instance = new SyncedTime();

    private volatile long drift;

    public static SyncedTime getInstance() {
        return instance;
    }

    private SyncedTime() {
    }

    public void setDrift(long drift) {
        this.drift = drift;
    }
}
