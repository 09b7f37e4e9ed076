/*
 * Carries the fields returned for an activated token (serial, crypto type, time step, password
 * length, expiry and tenant), each set through setters, plus the seed in encrypted hex form.
 * getSeed is the only method with logic: it turns the hex text back into bytes and AES-decrypts
 * them with a key built from the caller's secret string.
 */
package com.quarevia.mobiletoken.api.data.response;

import com.quarevia.mobiletoken.helper.LogHelper;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;

/**
 * @apiNote 激活的响应内容
 */
public class ActivateResult {

    private String serial;

    private int crypto;

    /**
     * Kept as hex text; getSeed hex-decodes it before decrypting.
     */
    private String encryptedSeed;

    private int timeStep;

    private int passwordLength;

    private long expireTime;

    private String tenantId;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getCrypto() {
        return crypto;
    }

    public void setCrypto(int crypto) {
        this.crypto = crypto;
    }

    public String getEncryptedSeed() {
        return encryptedSeed;
    }

    public void setEncryptedSeed(String encryptedSeed) {
        this.encryptedSeed = encryptedSeed;
    }

    public int getTimeStep() {
        return timeStep;
    }

    public void setTimeStep(int timeStep) {
        this.timeStep = timeStep;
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
        this.expireTime = expireTime;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * @apiNote 获取种子
     * @param secretKey 秘钥
     * @return 种子:使用AES进行了加密的种子，这个方法将其解密并返回之；失败时返回null。
     */
    public byte[] getSeed(String secretKey) {
        // The key bytes come straight from the string's default-charset encoding, and AES accepts
        // only 16, 24 or 32 bytes, so any other length makes init throw and the method return
        // null; a null secretKey throws here, before the try block.
        SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(Hex.decode(encryptedSeed));
        } catch (Exception e) {
            // Any failure inside the try, such as bad key length, text that is not hex or bad
            // padding after decryption, is passed to LogHelper.e and ends in null, so callers must
            // check the result.
            LogHelper.e(e);
        }
        return null;
    }
}
