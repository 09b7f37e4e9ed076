/*
 * Holds what is parsed from an activation code: the TOTPToken given to the constructor, the server
 * and tenant settings that ActivateConfigs copies, and display fields for account name and issuer.
 * Strings default to empty and numbers to 0 rather than null, except accountName and
 * accountIssuer. getDigest feeds the token's seed and serial with serviceId to Common.calDigest,
 * the same inputs MobileToken.getDigest uses, so a code and a stored token with equal values pass
 * equal arguments.
 */
package com.quarevia.mobiletoken.bean;

import com.quarevia.utils.Common;

public final class CommonActivatedCode {

    /**
     * Key name for the account name; nothing in this class reads it.
     */
    public static final String KEY_ACCOUNT_NAME = "accountName";

    private String version = ""; // 版本
    private String accountName; // 账户名，优化显示
    private String accountIssuer; // 账户发行方，优化显示

    private String serviceId = "";
    private String tenantId = "";
    private String companyName = "";

    /**
     * Defaults to 0, the same value as ActivateConfigs.ACTIVATE_OLD_METHOD.
     */
    private int activationMethod = 0;

    /**
     * Defaults to 0, not ActivateConfigs' 80, and the copy constructor there carries this 0 over
     * when the port was never set.
     */
    private int servicePort = 0;
    private String serviceAddress = "";

    /**
     * Stored as given by the setter; unlike TOTPToken, a 0 here is not turned into never-expire.
     */
    private long expireTime = 0; // 过期时间
    private boolean httpsEnabled = false; // 是否启用https
    private int httpsServicePort = 0; // 后台 https 服务的端口号

    /**
     * Must be non-null before getDigest or getToken users touch it; the constructor does not
     * check.
     */
    private TOTPToken token;

    public CommonActivatedCode(TOTPToken token) {
        this.token = token;
    }

    public TOTPToken getToken() {
        return token;
    }

    public void setToken(TOTPToken token) {
        this.token = token;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getActivationMethod() {
        return activationMethod;
    }

    public void setActivationMethod(int activationMethod) {
        this.activationMethod = activationMethod;
    }

    public int getServicePort() {
        return servicePort;
    }

    public void setServicePort(int servicePort) {
        this.servicePort = servicePort;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getAccountIssuer() {
        return accountIssuer;
    }

    public void setAccountIssuer(String accountIssuer) {
        this.accountIssuer = accountIssuer;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public int getHttpsServicePort() {
        return httpsServicePort;
    }

    public void setHttpsServicePort(int httpsServicePort) {
        this.httpsServicePort = httpsServicePort;
    }

    public String getDigest() {
        // Reads the token's seed and serial and this object's serviceId, so changing any of the
        // three changes the digest.
        return Common.calDigest(token.getSeed(), serviceId, token.getSerial());
    }

    @Override
    public String toString() {
        // The token renders through its own toString, which for a TOTPToken leaves out the seed
        // and crypto type.
        return "{" +
                "\"version\":'" + version + '\'' +
                ", \"serviceId\":'" + serviceId + '\'' +
                ", \"tenantId\":'" + tenantId + '\'' +
                ", \"companyName\":'" + companyName + '\'' +
                ", \"activationMethod\":" + activationMethod +
                ", \"servicePort\":" + servicePort +
                ", \"serviceAddress\":'" + serviceAddress + '\'' +
                ", \"expireTime\":" + expireTime +
                ", \"token\":" + token +
                ", \"httpsEnabled\":" + httpsEnabled +
                ", \"httpsServicePort\":" + httpsServicePort +
                ", \"accountName\":'" + accountName + '\'' +
                ", \"accountIssuer\":'" + accountIssuer + '\'' +
                '}';
    }
}
