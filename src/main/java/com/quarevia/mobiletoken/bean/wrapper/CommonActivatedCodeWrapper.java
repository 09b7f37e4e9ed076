/*
 * Wraps an activation-code record and answers yes/no questions about it: whether the code or its
 * token is still within its expiry time, whether activation used method 2 (username and password),
 * and whether an account name is bound. Expiry checks compare stored millisecond timestamps with
 * the current wall clock.
 */
package com.quarevia.mobiletoken.bean.wrapper;

import android.text.TextUtils;

import com.quarevia.mobiletoken.bean.CommonActivatedCode;
import com.quarevia.mobiletoken.helper.LogHelper;

import java.util.Calendar;

public class CommonActivatedCodeWrapper {

    public static final int FLAG_NEVER_EXPIRE_TIME = 0;
    private static final int ACTIVATION_TYPE_USERNAME_AND_PASSWORD = 2;       //用户名和口令激活

    CommonActivatedCode target;

    public CommonActivatedCodeWrapper(CommonActivatedCode target) {
        this.target = target;
    }

    public boolean isCodeValid() {
        // An expire time of 0 means the code never expires; otherwise it stays valid up to and
        // including the expiry instant, e.g. expiry 1000 with now 1000 is still valid.
        return FLAG_NEVER_EXPIRE_TIME == target.getExpireTime() || target.getExpireTime() >= Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 当前令牌是否有效
     *
     * @return
     */
    public boolean isTokenValid() {
        if (null == target || null == target.getToken()) {
            return false;
        }
        LogHelper.e(target.toString());
        // Both Long.MAX_VALUE and 0 mean the token never expires.
        return Long.MAX_VALUE == target.getToken().getExpireTime()
                || 0 == target.getToken().getExpireTime()
                || target.getToken().getExpireTime() >= Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 激活方式是否为[用户名+口令]
     *
     * @return
     */
    public boolean isUsernamePasswordActivationType() {
        return target.getActivationMethod() == ACTIVATION_TYPE_USERNAME_AND_PASSWORD;
    }

    /**
     * 令牌是否已绑定用户
     *
     * @return
     */
    public boolean isAccountNameValid() {
        return !TextUtils.isEmpty(target.getAccountName());
    }

    public CommonActivatedCode getTarget() {
        return target;
    }
}
