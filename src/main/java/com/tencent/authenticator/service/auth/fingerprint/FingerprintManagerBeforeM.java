/*
 * Pre-6.0 fingerprint path built on AndroidX FingerprintManagerCompat. Each authenticate call
 * creates a new cancellation signal and starts a scan bound to a crypto object from CipherHelper.
 * It forwards sensor errors, successes and rejected fingers to the IAuthCallback. Any exception
 * while setting up the scan is logged and reported through onVerifyError with code 999 and the
 * exception's message, so callers see one error path for both sensor and setup failures. cancel
 * stops the latest scan through the stored signal.
 */
package com.tencent.authenticator.service.auth.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.quarevia.mobiletoken.helper.CipherHelper;
import com.quarevia.mobiletoken.helper.LogHelper;

public class FingerprintManagerBeforeM implements IFingerprintManager {

    private Context mContext;
    private FingerprintManagerCompat mFingerManagerCompat;
    private CancellationSignal cancellationSignalCompat;

    public FingerprintManagerBeforeM(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void authenticate(IFingerprintManager.IAuthCallback callback) {
        try {
            /**
             * 六.0以下用此方法
             */
            cancellationSignalCompat = new CancellationSignal();
            // from() returns the compat manager for the application context saved in the
            // constructor.
            mFingerManagerCompat = FingerprintManagerCompat.from(mContext);
            CipherHelper cryptoObjectHelper = new CipherHelper();
            FingerprintManagerCompat.AuthenticationCallback myAuthCallback = new FingerprintManagerCompat.AuthenticationCallback() {

                public void onAuthenticationError(int errMsgId,
                                                  CharSequence errString) {
                    //multiple fingerprint and password errors
                    if (null != callback) {
                        callback.onVerifyError(errMsgId, errString);
                    }
                }

                // Help hints go only to the base class and never reach the caller's callback.
                public void onAuthenticationHelp(int helpMsgId,
                                                 CharSequence helpString) {
                    //char sequence will appear during authentication
                    super.onAuthenticationHelp(helpMsgId, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    //验证成功后，通知等待的验证过程，告诉验证结果成功
                    if (null != callback) {
                        callback.onVerifySuccess();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (null != callback) {
                        callback.onVerifyFailed();
                    }
                }
            };
            // The call passes flags 0 and a null handler. buildCryptoObject runs inside the try,
            // so a failure to create the crypto object lands in the catch below.
            mFingerManagerCompat.authenticate(cryptoObjectHelper.buildCryptoObject(), 0, cancellationSignalCompat,
                    myAuthCallback, null);
        } catch (Exception e) {
            LogHelper.e(e);
            if (callback != null) {
                callback.onVerifyError(999, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void cancel() {
        if (cancellationSignalCompat != null) {
            cancellationSignalCompat.cancel();
        }
    }
}
