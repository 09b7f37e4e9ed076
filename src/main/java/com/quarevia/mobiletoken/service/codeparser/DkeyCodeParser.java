/*
 * Turns a DKey activation string into a CommonActivatedCode, using the short format when the
 * string contains a '%' and the long format otherwise. The long format is URL-safe Base64 of a
 * JSON object whose fields are copied with defaults, plus an optional nested token. The short
 * format is comma-separated fields, the last of which decodes to a fixed byte layout. Failures
 * during decoding and field reading are rethrown as IllegalArgumentException with the original
 * message.
 */
package com.quarevia.mobiletoken.service.codeparser;

import android.util.Base64;

import com.quarevia.mobiletoken.bean.ActivateConfigs;
import com.quarevia.mobiletoken.bean.CommonActivatedCode;
import com.quarevia.mobiletoken.bean.TOTPToken;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * DKey规格的激活码解析器 <br>
 * 该parser支持多类型解析:
 * <ol>
 *      <li>短激活码解析</li>
 *      <li>长激活码解析</li>
 * </ol>
 */
final class DkeyCodeParser implements ICodeParser {
    /**
     * <p>解析的<code>code</code>有如下2种类型:
     * <ol>
     * 	<li> 短激活码</li>
     * 	<li> 长激活码</li></ol>
     * </p>
     */
    @Override
    public CommonActivatedCode parse(String str) throws IllegalArgumentException {
        // A '%' anywhere in the string selects the short format.
        if (str.contains("%")) {
            return parseWithShortCodeFormat(str);
        } else {
            return parseWithLongCodeFormat(str);
        }
    }


    /**
     * 解析长激活码 <br>
     * 激活码可以'#'分隔, 只有一段时取第一段, 否则取第二段; <br>
     * 该段内容为URL安全的Base64编码的JSON, 包含激活配置及可选的token信息
     */
    private CommonActivatedCode parseWithLongCodeFormat(String str) throws IllegalArgumentException {
        String[] array = str.split("#");
        String encodeStr;
        int size = array.length;
        // split drops trailing empty pieces. "abc" and "abc#" both give one piece, so "abc" is
        // decoded; "x#abc#y" decodes "abc"; a string made only of '#' gives no pieces and is
        // refused.
        if (1 == size) {
            encodeStr = array[0];
        } else if (2 <= size) {
            encodeStr = array[1];
        } else {
            throw new IllegalArgumentException("Code' length is less than 2!");
        }

        try {
            byte[] bytes = encodeStr.getBytes(StandardCharsets.UTF_8);
            // URL_SAFE expects '-' and '_' in place of '+' and '/'.
            byte[] decodedResult = Base64.decode(bytes, 0, bytes.length, Base64.URL_SAFE);
            String jsonStr = new String(decodedResult, StandardCharsets.UTF_8);

            JSONTokener jsonTokener = new JSONTokener(jsonStr);
            // A top-level value that is not a JSON object fails the cast and is reported as a
            // parse error.
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

            // The token stays null unless the JSON has a token field.
            CommonActivatedCode result = new CommonActivatedCode(null);
            // Missing fields take defaults: 0 for activationMethod and expireTime, empty text for
            // the strings, and the ActivateConfigs ports for the two port fields.
            result.setActivationMethod(jsonObject.optInt("activationMethod"));
            result.setExpireTime(jsonObject.optLong("expireTime", 0));
            result.setCompanyName(jsonObject.optString("companyName", ""));
            result.setServiceAddress(jsonObject.optString("serviceAddress", ""));
            result.setServicePort(jsonObject.optInt("servicePort", ActivateConfigs.DEFAULT_SERVICE_PORT));
            result.setServiceId(jsonObject.optString("serviceId"));
            result.setTenantId(jsonObject.optString("tenantId"));
            result.setVersion(jsonObject.optString("version"));
            result.setAccountName(jsonObject.optString("accountName", ""));
            result.setHttpsEnabled(jsonObject.optBoolean("httpsEnabled", false));
            result.setHttpsServicePort(jsonObject.optInt("httpsServicePort", ActivateConfigs.DEFAULT_HTTPS_PORT));

            if (jsonObject.has("token")) {
                // A token value that is not an object gives null here, so the first call on it
                // below throws and ends as a parse error.
                JSONObject tokenJSON = jsonObject.optJSONObject("token");

                TOTPToken token = new TOTPToken();
                token.setExpireTime(tokenJSON.optLong("expireTime", 0));
                token.setSeed(tokenJSON.optString("seed", ""));
                token.setPasswordLength(tokenJSON.optInt("passwordLength", 0));
                token.setSerial(tokenJSON.optString("serial", ""));
                token.setTimeStep(tokenJSON.optInt("timeStep", 0));
                token.setCrypto(tokenJSON.optInt("crypto", TOTPToken.CRYPTO_TYPE_OATH));
                // An accountName inside the token replaces the top-level one; without it the
                // top-level value is kept.
                result.setAccountName(tokenJSON.optString("accountName", result.getAccountName()));

                result.setToken(token);
            }

            return result;
        } catch (Exception e) {
            throw new IllegalArgumentException("Error happened in parsing progress. " + e.getMessage());
        }
    }

    /**
     * 解析以'%'包围的短激活码 <br>
     * <br>
     * 激活码样式: %Version,ServiceId,Serial,Base64(...)% <br>
     * <li>Version--激活码版本号,决定令牌的加密算法<br>
     * <li>ServiceId--解决方案编号<br>
     * <li>Serial--令牌序列号<br>
     * <li>Base64--URL安全的Base64编码, 解码后包含时间片、密码长度、过期天数及种子<br>
     */
    private CommonActivatedCode parseWithShortCodeFormat(String str) throws IllegalArgumentException {
        // Text outside the first and last '%' is ignored. A single '%' is refused.
        int start = str.indexOf('%');
        int last = str.lastIndexOf('%');
        if (start == last) {
            throw new IllegalArgumentException("code has a single '%'");
        }
        str = str.substring(start + 1, last);
        // After stripping, "%1,S1,123,B64%" yields the version, serviceId, serial and Base64 part;
        // any fields past the fourth are ignored.
        String[] array = str.split(",");

        if (array.length < 4) {
            throw new IllegalArgumentException("code length is less than 4");
        }

        try {
            final byte[] bytes = array[3].getBytes(StandardCharsets.UTF_8);
            // A decoded array shorter than six bytes fails on an index below and becomes a parse
            // error; exactly six bytes leave an empty seed.
            final byte[] decodedResult = Base64.decode(bytes, 0, bytes.length, Base64.URL_SAFE);
            //decodedResult[0]:TimeStep
            //decodedResult[1]:CodeDigits
            //decodedResult[2]-[3]:激活码过期日期(天数)
            //decodedResult[4]-[5]:令牌过期日期(天数)
            //decodedResult[6]...:Seed
            int hour = (decodedResult[2] & 0xff) << 8 | (decodedResult[3] & 0xff);
            // Bytes 2 and 3 form an unsigned big-endian day count, at most 65535, since the epoch.
            // For example 0x4E and 0x20 give 20000 days, and 20000 × 86,400,000 is
            // 1,728,000,000,000 ms. A result earlier than the device's current time is refused.
            long expireDate = hour * 24L * 3600L * 1000L;
            Calendar c = Calendar.getInstance();
            if (expireDate < c.getTimeInMillis()) {
                throw new IllegalArgumentException("Code is expired ");
            }

            TOTPToken onlineToken = new TOTPToken();
            CommonActivatedCode result = new CommonActivatedCode(onlineToken);
            result.setVersion(array[0]);
            result.setServiceId(array[1]);
            result.setExpireTime(expireDate);
            onlineToken.setSerial(array[2]);
            // A non-numeric version throws NumberFormatException, which is rethrown as
            // IllegalArgumentException; 1 selects OATH, 2 selects SM3, and any other number
            // selects the undefined type.
            int version = Integer.parseInt(array[0]);

            if (version == 1) {
                onlineToken.setCrypto(TOTPToken.CRYPTO_TYPE_OATH);
            } else if (version == 2) {
                onlineToken.setCrypto(TOTPToken.CRYPTO_TYPE_SM3);
            } else {
                onlineToken.setCrypto(TOTPToken.CRYPTO_TYPE_UNDEFINED);
            }

            // Masking with 0xFF reads the byte as 0..255 instead of a negative Java byte.
            int timeStep = decodedResult[0] & 0xFF;
            onlineToken.setTimeStep(timeStep);

            int passwordLength = decodedResult[1] & 0xFF;
            onlineToken.setPasswordLength(passwordLength);

            long hour2 = (decodedResult[4] & 0xff) << 8 | (decodedResult[5] & 0xff);
            // The token expiry reads bytes 4 and 5 in the same day-count layout; hour2 is a long,
            // so the product is computed in long arithmetic.
            onlineToken.setExpireTime(hour2 * 24 * 3600 * 1000);

            // Every byte from index 6 to the end is the seed.
            byte[] seed = Arrays.copyOfRange(decodedResult, 6, decodedResult.length);
            onlineToken.setSeed(seed);

            return result;
        } catch (Exception e) {
            throw new IllegalArgumentException("Error happened in parsing progress. " + e.getMessage());
        }
    }
}
