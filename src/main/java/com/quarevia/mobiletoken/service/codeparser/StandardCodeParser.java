package com.quarevia.mobiletoken.service.codeparser;

import android.net.Uri;
import android.text.TextUtils;

import com.quarevia.mobiletoken.bean.CommonActivatedCode;
import com.quarevia.mobiletoken.bean.TOTPToken;
import com.quarevia.utils.Base32String;

import java.util.Calendar;

/**
 * otpauth://totp/ 格式的扫描解析器
 */

final class StandardCodeParser implements ICodeParser {
    static final String OTP_SCHEME   = "otpauth";
    static final String TOTP         = "totp";
    static final String HOTP         = "hotp";
    static final String SECRET_PARAM = "secret";
    static final String ISSUER_PARAM = "issuer";

    @Override
    public CommonActivatedCode parse(String str) throws IllegalArgumentException {
        Uri uri = Uri.parse(str);
        return parseSecret(uri);
    }

    /**
     * 仅支持时间同步验证的算法
     */
    private CommonActivatedCode parseSecret(Uri uri) throws IllegalArgumentException {
        String scheme = uri.getScheme().toLowerCase();
        String path = uri.getPath();
        String authority = uri.getAuthority();

        if (!OTP_SCHEME.equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("Scheme is " + scheme + ", but need " + OTP_SCHEME);
        }
        if (!TOTP.equalsIgnoreCase(authority)) {
            throw new IllegalArgumentException("Authority is " + authority + ", but need " + TOTP);
        }

        String user = validateAndGetUserInPath(path);
        if (user == null) {
            throw new IllegalArgumentException("User is required ");
        }

        String issuer = uri.getQueryParameter(ISSUER_PARAM);

        String secret = uri.getQueryParameter(SECRET_PARAM);
        if (TextUtils.isEmpty(secret)) {
            throw new IllegalArgumentException("Secret is required ");
        }

        byte[] secretInBytes = null;
        try {
            // A secret that is not valid Base32 is logged and left null, so it ends in the
            // invalid-secret error below.
            secretInBytes = Base32String.decode(secret);
        } catch (Base32String.DecodingException e) {
            e.printStackTrace();
        }

        if (secretInBytes == null) {
            throw new IllegalArgumentException("Secret is invalid ");
        }

        TOTPToken onlineToken = new TOTPToken();
        onlineToken.setExpireTime(0);
        onlineToken.setTimeStep(30);
        onlineToken.setPasswordLength(6);
        onlineToken.setSeed(secretInBytes);

        //以当前设备时间作为序号
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The device time in milliseconds becomes the serial, so scanning the same URI again gives
        // a new serial unless both scans fall in the same millisecond.
        onlineToken.setSerial(String.valueOf(currentTime));

        CommonActivatedCode result = new CommonActivatedCode(onlineToken);
        result.setAccountName(user);
        result.setAccountIssuer(issuer);
        result.setServiceId("Standard");
        result.setTenantId("Standard");
        result.setCompanyName("Standard");
        result.setVersion("1");

        return result;
    }

    private String validateAndGetUserInPath(String path) {
        if (path == null || !path.startsWith("/")) {
            return null;
        }
        String user = path.substring(1).trim();
        if (user.length() == 0) {
            return null;
        }
        return user;
    }
}
