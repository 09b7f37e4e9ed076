/*
 * Gathers the server connection and activation settings (address, ports, https flag, tenant,
 * service id and activation method) and builds the activation URL from them. An instance is filled
 * by one of three routes: empty and set through setters, copied from a parsed CommonActivatedCode,
 * or read back from stored config rows through SQLiteHelper by key. getActivateRequestUrl then
 * picks the scheme and port from the https flag and the address.
 */
package com.quarevia.mobiletoken.bean;

import android.content.Context;
import android.text.TextUtils;

import com.quarevia.mobiletoken.helper.SQLiteHelper;

/**
 * 激活的配置。
 */
public class ActivateConfigs {

    /**
     * Path appended after host and port; it equals BASE_API_URL followed by "/activate".
     */
    public static final String ACTIVATE_API_URL = "am/rest/mobileToken/1/activation/selfHelp/activate";

    public static final String BASE_API_URL = "am/rest/mobileToken/1/activation/selfHelp";

    /**
     * The Context constructor uses four of these names as config keys: service address, tenant id,
     * service id and service port.
     */
    public static final String KEY_ACTIVATION_METHOD = "activationMethod";

    public static final String KEY_VERSION = "version";

    public static final String KEY_SERVICE_ID = "serviceId";

    public static final String KEY_HTTPS_ENABLED = "httpsEnabled";

    public static final String KEY_LOGIN_NAME = "loginName";

    public static final String KEY_TENANT_ID = "tenantId";

    public static final String KEY_PASSWORD = "password";

    public static final String KEY_SERVICE_ADDRESS = "serviceAddress";

    public static final String KEY_SERVICE_PORT = "servicePort";

    public static final String KEY_HTTPS_SERVICE_PORT = "httpsServicePort";

    public static final String KEY_COMPANY_NAME = "companyName";

    /**
     * 使用二维码激活
     */
    public static final int ACTIVATE_BY_QRCODE = 1;

    /**
     * 使用用户名密码激活
     */
    public static final int ACTIVATE_BY_USERNAME = 2;

    /**
     * Equals the int default of activationMethod, so an instance whose method was never set reads
     * as this value.
     */
    public static final int ACTIVATE_OLD_METHOD = 0;

    public static final String HTTP = "http://";

    public static final String HTTPS = "https://";

    /**
     * Field defaults for the two ports; only the database constructor and the setters replace
     * them.
     */
    public static final int DEFAULT_SERVICE_PORT = 80;

    public static final int DEFAULT_HTTPS_PORT = 443;

    /**
     * 激活方式：1-二维码激活，2-用户名密码激活
     */
    private int activationMethod;

    /**
     * 版本号
     */
    private String version;

    /**
     * 关联后台服务的id
     */
    private String serviceId;

    /**
     * 登录用户名
     */
    private String loginName;

    /**
     * 租户
     */
    private String tenantId;

    /**
     * 登录密码
     */
    private String password;

    /**
     * 后台服务器的地址（ip或者域名）
     */
    private String serviceAddress = "";

    /**
     * 后台服务器的端口号
     */
    private int servicePort = DEFAULT_SERVICE_PORT;

    /**
     * 是否启用https
     */
    private boolean httpsEnabled = false;

    /**
     * 后台 https 服务的端口号
     */
    private int httpsServicePort = DEFAULT_HTTPS_PORT;

    /**
     * 公司名字
     */
    private String companyName;

    /**
     * @apiNote 没有任何数据
     */
    public ActivateConfigs() {
    }

    /**
     * Copies connection settings from a parsed code; loginName and password are not copied and
     * stay null. CommonActivatedCode defaults both ports to 0, so a code whose ports were never
     * set yields 0 here rather than 80 or 443.
     */
    public ActivateConfigs(CommonActivatedCode code) {
        setServiceId(code.getServiceId());
        setTenantId(code.getTenantId());
        setActivationMethod(code.getActivationMethod());
        setCompanyName(code.getCompanyName());
        setServiceAddress(code.getServiceAddress());
        setServicePort(code.getServicePort());
        setVersion(code.getVersion());
        setHttpsEnabled(code.isHttpsEnabled());
        setHttpsServicePort(code.getHttpsServicePort());
    }

    /**
     * @apiNote 数据源于数据库
     */
    public ActivateConfigs(Context context) {
        // Each key is read with its own query, and any exception jumps to the catch, so fields
        // after the failing read keep their defaults.
        try {
            String serviceAddress = SQLiteHelper.getInstance(context).queryRowByConfigKey(KEY_SERVICE_ADDRESS);
            setServiceAddress(serviceAddress);
            String tenantId = SQLiteHelper.getInstance(context).queryRowByConfigKey(KEY_TENANT_ID);
            setTenantId(tenantId);
            String serviceId = SQLiteHelper.getInstance(context).queryRowByConfigKey(KEY_SERVICE_ID);
            setServiceId(serviceId);
            // The port is read last, so one that is missing or not a number leaves the others set.
            String portText = SQLiteHelper.getInstance(context).queryRowByConfigKey(KEY_SERVICE_PORT);
            // Integer.parseInt throws NumberFormatException on null or non-numeric text;
            // servicePort then keeps DEFAULT_SERVICE_PORT, 80.
            setServicePort(Integer.parseInt(portText));
        } catch (Exception e) {
            // The stack trace is only printed, so the constructor still returns a partly filled
            // object.
            e.printStackTrace();
        }
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public int getServicePort() {
        return servicePort;
    }

    public void setServicePort(int servicePort) {
        this.servicePort = servicePort;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    /**
     * @return activate mobile token 的地址，url 格式<br/>
     * "${protocol}://${serviceAddress}:${port}/${ACTIVATE_API_URL}"<br/>
     * 其中，<br/>
     * <code>protocol</code> 取值: <code>http</code> 或 <code>https</code><br/>
     * <code>serviceAddress</code> 取值: <code>后台的地址（ip或域名）</code><br/>
     * <code>servicePort</code> 取值: <code>后台的端口号（当未启用 https 时）</code><br/>
     * <code>httpsServicePort</code> 取值: <code>后台的端口号（当启用 https 时）</code><br/>
     * 参数说明：<br/>
     * {@link ActivateConfigs#httpsEnabled}   <code>true</code> ⇒ <code>https</code>，
     * <code>false</code> ⇒ <code>http</code>（默认服务地址除外，始终使用 <code>https</code>）<br/>
     * 未启用 https 且地址为空时返回空字符串。
     * @apiNote 激活的url
     */
    public String getActivateRequestUrl() {

        String activateApiUrl;

        if (httpsEnabled) {
            activateApiUrl = HTTPS + serviceAddress + ":" + httpsServicePort
                    + "/" + ACTIVATE_API_URL;
        } else if (TextUtils.isEmpty(serviceAddress)) {
            // Reached only when https is off, so an empty or null address gives an empty string
            // instead of a URL.
            return "";
        } else if (serviceAddress.equalsIgnoreCase("mtc.vendor.example")) {
            // 默认服务地址始终使用 https，端口仍取 servicePort
            activateApiUrl = HTTPS + serviceAddress + ":" + servicePort
                    + "/" + ACTIVATE_API_URL;
        } else {
            activateApiUrl = HTTP + serviceAddress + ":" + servicePort
                    + "/" + ACTIVATE_API_URL;
        }
        return activateApiUrl;
    }
}
