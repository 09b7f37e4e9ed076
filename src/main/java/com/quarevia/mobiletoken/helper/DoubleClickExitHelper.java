package com.quarevia.mobiletoken.helper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quarevia.mobiletoken.service.ActivityInstancesManager;

/**
 * 双击返回键退出程序
 */
public class DoubleClickExitHelper {

    /**
     * 两次按返回键的最大间隔（毫秒）
     */
    private static final long EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    private long mLastBackTime;
    private boolean isBackPressedOnce = false;

    /**
     * 在 Activity 构造时创建，此时 Activity 还没有 Context，所以这里只保存引用。
     */
    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 第一次按返回键提示再按一次，间隔内第二次按下则退出程序。
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (isBackPressedOnce && now - mLastBackTime <= EXIT_INTERVAL) {
            isBackPressedOnce = false;
            ActivityInstancesManager.getInstance().AppExit(mActivity);
        } else {
            isBackPressedOnce = true;
            mLastBackTime = now;
            Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
