/*
 * Presents a stored mobile token for display: it masks the password once the token has expired,
 * formats the expiry, serial, label and password text, and reports the seconds left in the current
 * time step. Expiry rests on getMobileTokenExpiredIntervalDays, which isTokenExpired builds on,
 * and which getReadableExpireTime and the password getters then use. Long.MAX_VALUE as the expiry
 * means the token never expires, and a null target gives placeholder text, zero or false.
 */
package com.quarevia.mobiletoken.bean.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.quarevia.mobiletoken.R;
import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.utils.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MobileTokenWrapper {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private MobileToken target;

    public MobileTokenWrapper(MobileToken target) {
        this.target = target;
    }

    public boolean isTargetValid() {
        return null != target;
    }

    public String getReadableTokenPassword() {
        if (null == target || isTokenExpired()) {
            return "******";
        }
        return target.getNewPassword();
    }

    /**
     * 令牌到期间隔时间，负数或0表示已过期，整型最大表示永不到期
     *
     * @return
     */
    public int getMobileTokenExpiredIntervalDays() {
        // This check runs first, so a past expiry, and also an expiry of 0, returns
        // Integer.MIN_VALUE, which callers read as expired.
        if (null == target || target.getExpireTime() <= Calendar.getInstance().getTimeInMillis()) {
            return Integer.MIN_VALUE;
        }
        if (Long.MAX_VALUE == target.getExpireTime()) {
            return Integer.MAX_VALUE;
        }

        try {
            // For a future expiry the day count comes from Common.daysBetween(now, expiry); a
            // parse failure falls through to Integer.MIN_VALUE.
            return Common.daysBetween(Calendar.getInstance().getTime(), new Date(target.getExpireTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return Integer.MIN_VALUE;
    }

    public String getReadableExpireTime(Context context) {
        if (isTokenNeverExpired()) {
            return context.getString(R.string.never_expires_message);
        }
        if (isTokenExpired()) {
            return context.getString(R.string.expired_time_message_short) + "(" + Common.getFormattedDate(target.getExpireTime(), Common.DateFormatType.ShortType) + ")";
        }

        // From here the expiry is in the future: 0 days (later today) shows the "today" alert, 1
        // to 7 days shows a countdown, and more than 7 shows the date.
        int expiredIntervalDays = getMobileTokenExpiredIntervalDays();
        if (expiredIntervalDays <= 0) {
            return context.getString(R.string.expire_alert_today);
        }
        if (expiredIntervalDays <= 7) {
            return String.format(context.getString(R.string.expire_alert), expiredIntervalDays);
        }

        return Common.getFormattedDate(target.getExpireTime(), Common.DateFormatType.ShortType);
    }

    public String getReadableSerial() {
        if (null == target) {
            return "UNKNOWN";
        }

        if (TextUtils.isEmpty(target.getSerial())) {
            return "UNKNOWN";
        }

        // An account name takes precedence over the serial, prefixed by the issuer when present,
        // e.g. issuer X and name bob give "X:bob"; only without a name is the serial shown, as
        // "No.<serial>".
        if (!TextUtils.isEmpty(target.getAccountName())) {
            if (!TextUtils.isEmpty(target.getAccountIssuer())) {
                return target.getAccountIssuer() + ":" + target.getAccountName();
            }
            return target.getAccountName();
        }

        return String.format("No.%s", target.getSerial());
    }

    public boolean isTokenExpired() {
        if (null == target) {
            return false;
        }
        return Long.MAX_VALUE != target.getExpireTime()
                && 0 != target.getExpireTime()
                && getMobileTokenExpiredIntervalDays() < 0;
    }

    public String getReadableNewPassword() {
        String password = getNewPassword();
        char[] sourceChars = password.toCharArray();
        // Strings of three or fewer characters are returned as they are; the masked "******" has
        // six characters and becomes "*** ***".
        if (sourceChars.length > 3) {
            // 从右往左每三位插入一个空格
            char[] spacedChars = new char[sourceChars.length + (sourceChars.length - 1) / 3];
            int copyCount = 0;
            // Copies from the right end; after every third character a space is written without
            // advancing off, so "1234567" becomes "1 234 567", and no leading space appears
            // because the loop stops once off passes 0.
            for (int off = sourceChars.length - 1, len = spacedChars.length - 1; off >= 0; ) {
                if (copyCount == 3) {
                    spacedChars[len--] = ' ';
                    copyCount = 0;
                    continue;
                }
                spacedChars[len--] = sourceChars[off--];
                copyCount++;
            }
            password = new String(spacedChars);
        }
        return password;
    }

    public String getNewPassword() {
        if (null == target || isTokenExpired()) {
            return "******";
        }
        return target.getNewPassword();
    }

    public long getLeftTime() {

        if (null == target) {
            return 0;
        }

        // For a 30-second step at epoch second 65, 65 % 30 = 5, so 25 seconds remain; exactly on a
        // boundary it returns the full step rather than 0.
        return target.getTimeStep() - (Calendar.getInstance().getTimeInMillis() / 1000 % target.getTimeStep());

    }

    public boolean isNew() {
        if (null == target) {
            return false;
        }

        try {
            // The token counts as new when daysBetween(creation, now) is 0 or negative.
            int days = Common.daysBetween(new Date(target.getCreateTime()), Calendar.getInstance().getTime());
            if (days <= 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isTokenNeverExpired() {
        return null != target && Long.MAX_VALUE == target.getExpireTime();
    }

    public MobileToken getTarget() {
        return target;
    }

    public String getReadableLabel(Context context) {
        String defaultRet = context.getString(R.string.msg_undefined_label);

        if (null == target) {
            return defaultRet;
        }

        return TextUtils.isEmpty(target.getTokenLabel())
                ? defaultRet
                : target.getTokenLabel();
    }

    public boolean isTopToken() {

        // Index 1 marks the top token.
        return null != target && 1 == target.getTokenIndex();
    }
}
