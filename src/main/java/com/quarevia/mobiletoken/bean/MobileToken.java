/*
 * A TOTP token as kept by the app, adding creation time, label, service id, display fields and a
 * legacy top flag to TOTPToken. The JSON constructor fills the inherited fields first through
 * super, then creation time and label; serviceId and the display fields are set only through
 * setters. isFavoriteToken compares this token's digest, computed from seed, serviceId and serial,
 * with the digest stored through SharedPreferenceHelper.
 */
package com.quarevia.mobiletoken.bean;

import com.quarevia.mobiletoken.helper.SharedPreferenceHelper;
import com.quarevia.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存在程序中的移动 token。
 */
public class MobileToken extends TOTPToken {

    public static final String KEY_CREATE_TIME = "createTime";
    public static final String KEY_TOKEN_LABEL = "tokenLabel";

    private long createTime; // 创建时间
    private String tokenLabel; // token 标签
    private String serviceId;
    private String accountName; // 优化显示
    private String accountIssuer; // 优化显示
    private int tokenIndex; // 0:普通token 1:top token，用于显示

    public MobileToken() {

    }

    public MobileToken(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // optLong yields 0 for a missing key and optString yields an empty string, so absent
        // fields never leave nulls here.
        setCreateTime(jsonObject.optLong(KEY_CREATE_TIME));
        setTokenLabel(jsonObject.optString(KEY_TOKEN_LABEL));
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * 是否是“收藏的口令”
     */
    public boolean isFavoriteToken() {

        // The local digest is computed first and compared case-insensitively; a null saved digest
        // makes equalsIgnoreCase return false.
        String savedTokenDigest = SharedPreferenceHelper.getFavoriteMobileTokenDigest();

        if (getDigest().equalsIgnoreCase(savedTokenDigest)) {
            return true;
        }
        return false;
    }

    /**
     * @deprecated 见{@link #isFavoriteToken()}
     **/
    @Deprecated
    public boolean isTopToken() {
        // Only the value 1 counts as top; any other index, including the default 0, reads as
        // false.
        return tokenIndex == 1;
    }

    public int getTokenIndex() {
        return tokenIndex;
    }

    public void setTokenIndex(int tokenIndex) {
        this.tokenIndex = tokenIndex;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTokenLabel() {
        return tokenLabel;
    }

    public void setTokenLabel(String tokenLabel) {
        this.tokenLabel = tokenLabel;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountIssuer() {
        return accountIssuer;
    }

    public void setAccountIssuer(String accountIssuer) {
        this.accountIssuer = accountIssuer;
    }

    /**
     * @return 由 seed、serviceId 和 serial 计算出的摘要
     */
    public String getDigest() {
        // Uses this object's serviceId, which the JSON constructor never sets, so it must be set
        // through setServiceId before the digest can match one computed with a service id.
        return Common.calDigest(getSeed(), getServiceId(), getSerial());
    }

    @Override
    public String toString() {
        // Leaves out the seed, serial and other inherited fields, printing only the fields
        // declared here.
        return "MobileToken{" +
                "createTime=" + createTime +
                ", tokenLabel='" + tokenLabel + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", tokenIndex=" + tokenIndex +
                '}';
    }
}
