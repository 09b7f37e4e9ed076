/*
 * Refreshes the subclass's views on each whole-second boundary while the fragment is resumed, by
 * reposting one Runnable on mHandler. The static sSkipUpdateView flag skips the update in every
 * instance but keeps the timer running.
 */
package com.tencent.authenticator.ui.basic.fragment;

import java.util.Calendar;

/**
 * 需要按秒刷新页面的Fragment继承该类
 */
public abstract class BasicTimeRefreshFragment extends BasicUserAuthFragment {

    protected static boolean sSkipUpdateView = false; /* 为true时暂停刷新视图 */

    @Override
    public void onResume() {
        super.onResume();
        startRefreshUIWithTimes();
    }


    @Override
    public void onPause() {
        super.onPause();
        stopRefreshUIWithTimes();
    }

    /**
     * 每到下一整秒刷新一次
     */
    private Runnable mRefreshPasswordTask = new Runnable() {
        @Override
        public void run() {
            if (!sSkipUpdateView) {
                onUpdateViewsWithTime();
            }
            long time = Calendar.getInstance().getTimeInMillis();
            // Computes the delay to the next whole second. At 12345 ms, 12345 % 1000 = 345, which
            // gives a delay of 655, so the next run lands at 13000.
            long delay = 1000 - time % 1000;
            mHandler.postDelayed(mRefreshPasswordTask, delay);
        }

    };

    void startRefreshUIWithTimes() {
        // Removing any pending run first keeps a repeated start from running two chains at once.
        stopRefreshUIWithTimes();
        mHandler.post(mRefreshPasswordTask);
    }

    void stopRefreshUIWithTimes() {
        mHandler.removeCallbacks(mRefreshPasswordTask);
    }

    protected abstract void onUpdateViewsWithTime();
}
