package com.quarevia.mobiletoken.helper;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 指纹认证用的加密对象：以 Android KeyStore 中的密钥初始化的 Cipher。
 */
public class CipherHelper {

    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String KEY_ALIAS = "com.quarevia.mobiletoken.fingerprint";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private final KeyStore mKeyStore;

    public CipherHelper() throws Exception {
        mKeyStore = KeyStore.getInstance(KEYSTORE_NAME);
        mKeyStore.load(null);
    }

    public FingerprintManagerCompat.CryptoObject buildCryptoObject() throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        return new FingerprintManagerCompat.CryptoObject(cipher);
    }

    /**
     * 取出密钥，不存在时在 KeyStore 中生成（需要用户认证才能使用）。
     */
    private SecretKey getKey() throws Exception {
        if (!mKeyStore.containsAlias(KEY_ALIAS)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_NAME);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build());
            return keyGenerator.generateKey();
        }
        return (SecretKey) mKeyStore.getKey(KEY_ALIAS, null);
    }
}
