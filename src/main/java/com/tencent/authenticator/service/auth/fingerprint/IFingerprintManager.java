/*
 * Sensor wrapper contract: authenticate starts a scan that reports a success, a rejected finger,
 * or an error with its code and text through IAuthCallback, and cancel stops the scan.
 */
package com.tencent.authenticator.service.auth.fingerprint;

public interface IFingerprintManager {
    void authenticate(IAuthCallback callback);

    void cancel();

    public interface IAuthCallback {
        void onVerifySuccess();

        void onVerifyFailed();

        void onVerifyError(int errorId, CharSequence errorMsg);
    }
}
