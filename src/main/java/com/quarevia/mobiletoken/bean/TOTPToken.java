/*
 * Holds a time-based one-time password token (seed bytes, time step, serial, algorithm type,
 * password length and expiry) and generates the current password. Objects are filled by setters or
 * by a JSON constructor that hex-decodes the seed and normalises the expiry. getNewPassword reads
 * the clock and hands seed, step and length to Sm3Otp or Oath depending on the crypto type.
 */
package com.quarevia.mobiletoken.bean;

import com.quarevia.utils.Hex;
import com.quarevia.utils.Oath;
import com.quarevia.utils.Sm3Otp;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TOTP token。
 */
public class TOTPToken {

    /**
     * Long.MAX_VALUE, stored in place of a zero or absent expiry so the field never holds 0 after
     * the setters run.
     */
    public static final long TAG_NEVER_EXPIRE = 0x7fffffffffffffffL;
    public static final String KEY_SEED = "seed";
    public static final String KEY_TIME_STEP = "timeStep";
    public static final String KEY_SERIAL = "serial";
    public static final String KEY_CRYPTO = "crypto";
    public static final String KEY_PASSWORD_LENGTH = "passwordLength";
    public static final String KEY_EXPIRE_TIME = "expireTime";
    public static final String KEY_TOKEN = "token";

    /**
     * UNDEFINED, like any value other than SM3, falls through to Oath in getNewPassword.
     */
    public static final int CRYPTO_TYPE_UNDEFINED = 0;
    public static final int CRYPTO_TYPE_OATH = 1;
    public static final int CRYPTO_TYPE_SM3 = 2;

    private byte[] seed;
    private int timeStep = 60; // 口令生命周期（秒）
    private String serial = "";
    private int crypto = CRYPTO_TYPE_OATH;

    private int passwordLength = 6; // 口令长度

    private long expireTime = 0; // 过期时间

    public TOTPToken() {

    }

    public TOTPToken(JSONObject jsonObject) throws JSONException {
        // optInt yields 0 for a missing key, overriding the field defaults of 6 and 60, and
        // getNewPassword then returns "000000".
        setPasswordLength(jsonObject.optInt(KEY_PASSWORD_LENGTH));
        setSeed(jsonObject.optString(KEY_SEED));
        setSerial(jsonObject.optString(KEY_SERIAL));
        setTimeStep(jsonObject.optInt(KEY_TIME_STEP));
        // Only this read has an explicit default, so an absent crypto key keeps OATH.
        setCrypto(jsonObject.optInt(KEY_CRYPTO,CRYPTO_TYPE_OATH));
        // Read as a string so the string setter can map empty text and the literal "null" to
        // never-expire.
        setExpireTime(jsonObject.optString(KEY_EXPIRE_TIME));
    }

    public byte[] getSeed() {
        return seed;
    }

    public void setSeed(byte[] seed) {
        this.seed = seed;
    }

    public void setSeed(String seed) {
        // The seed arrives as hex text; a null string throws at toCharArray.
        this.seed = Hex.decodeHex(seed.toCharArray());
    }

    public int getTimeStep() {
        return timeStep;
    }

    public void setTimeStep(int timeStep) {
        this.timeStep = timeStep;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        // Zero maps to TAG_NEVER_EXPIRE; other values, including negatives, are stored unchanged.
        if (0 == expireTime) {
            this.expireTime = TAG_NEVER_EXPIRE;
        } else {
            this.expireTime = expireTime;
        }

    }

    public void setExpireTime(String expireTIme) {
        // Null, empty and "null" are tested before parseLong so those never reach it; other
        // non-numeric text throws NumberFormatException to the caller. Example: "86400" passes the
        // checks and is stored as 86400, while "0" becomes TAG_NEVER_EXPIRE.
        if (null == expireTIme || "".equalsIgnoreCase(expireTIme) || "null".equalsIgnoreCase(expireTIme) || 0 == Long.parseLong(expireTIme)) {
            expireTime = TAG_NEVER_EXPIRE;
        } else {
            setExpireTime(Long.parseLong(expireTIme));
        }
    }

    public int getCrypto() {
        return crypto;
    }

    public void setCrypto(int crypto) {
        this.crypto = crypto;
    }

    /**
     * 由 seed 和口令生命周期计算出密码。
     * <p>
     * 如果无法生成，返回默认值：000000
     */
    public String getNewPassword() {
        // An empty seed or a step or length of zero or below returns the fixed six-digit fallback
        // whatever passwordLength is; the seed must be non-null here, since its length is read.
        if (getSeed().length <= 0 || getTimeStep() <= 0 || getPasswordLength() <= 0) {
            return "000000";
        }
        // Current time from the default time zone; the password changes as this moves into the
        // next timeStep window.
        Calendar calendar = Calendar.getInstance();

        // Only CRYPTO_TYPE_SM3 selects Sm3Otp; every other crypto value uses Oath.
        if(CRYPTO_TYPE_SM3 == getCrypto()){
            return Sm3Otp.generateTOTP(getSeed(), calendar, timeStep, 0, null, getPasswordLength());
        }
        return Oath.generateTOTP(getSeed(), calendar, timeStep, 0L, getPasswordLength());
    }

    @Override
    public String toString() {
        // Leaves out the seed and crypto type.
        final StringBuffer sb = new StringBuffer("TOTPToken{");
        sb.append("timeStep=").append(timeStep);
        sb.append(", serial='").append(serial).append('\'');
        sb.append(", passwordLength=").append(passwordLength);
        sb.append(", expireTime=").append(expireTime);
        sb.append('}');
        return sb.toString();
    }
}
