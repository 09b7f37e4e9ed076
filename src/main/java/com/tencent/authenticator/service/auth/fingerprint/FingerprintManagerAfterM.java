/*
 * Wraps the platform FingerprintManager available from Android 6.0 and forwards its callbacks to
 * an IAuthCallback. Errors, successes and rejected fingers map one-to-one, while help hints are
 * dropped. Each authenticate call creates a fresh CancellationSignal and stores it in a field, so
 * cancel acts only on the most recent scan.
 */
package com.tencent.authenticator.service.auth.fingerprint;

import android.content.Context;
import android.os.CancellationSignal;

public class FingerprintManagerAfterM implements IFingerprintManager {
    private Context mContext;
    private android.hardware.fingerprint.FingerprintManager mFingerprintManager;
    private CancellationSignal cancellationSignal;

    public FingerprintManagerAfterM(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void authenticate(IAuthCallback callback) {
        // A cancelled signal stays cancelled, so every scan needs a new one.
        cancellationSignal = new CancellationSignal();
        // The system service is looked up on each call through the application context stored by
        // the constructor, so no activity is held.
        mFingerprintManager = (android.hardware.fingerprint.FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        android.hardware.fingerprint.FingerprintManager.AuthenticationCallback authCallback = new android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                //多次指纹密码验证错误后，进入此方法；并且，不能短时间内调用指纹验证
                if (null != callback) {
                    callback.onVerifyError(errorCode, errString);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                //指纹操作中出现提醒，按照android原意，此方法是为调用指纹的程序提醒用户如何正确的按指纹，
                //例如，提醒用户按的太快或者不规范，我们的程序不需要处理
            }

            @Override
            public void onAuthenticationSucceeded(android.hardware.fingerprint.FingerprintManager.AuthenticationResult result) {
                //验证成功后，通知等待的验证过程，告诉验证结果成功
                if (null != callback) {
                    callback.onVerifySuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                //验证失败后，通知等待的验证过程，告诉验证结果失败
                if (null != callback) {
                    callback.onVerifyFailed();
                }
            }
        };
        // Arguments are: no crypto object, the signal that cancel uses, flags 0 and no handler, so
        // callbacks come through the manager's default handler.
        mFingerprintManager.authenticate(null,cancellationSignal,0,authCallback,null);
    }

    @Override
    public void cancel() {
        if (cancellationSignal != null){
            cancellationSignal.cancel();
        }
    }
}
