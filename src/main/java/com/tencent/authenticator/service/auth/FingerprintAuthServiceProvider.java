/*
 * Adapts the device fingerprint sensor to the reactive authentication contract. The constructor
 * picks one of two sensor wrappers by API level, and auth starts a scan whose callbacks become
 * (passed, message) pairs on an Observable. Rejected fingers and sensor errors emit false without
 * ending the stream, so a subscriber may see several failures before a success. Apart from errors
 * raised in the chain, only success completes the stream. cancelAuth stops the running scan
 * through the same wrapper.
 */
package com.tencent.authenticator.service.auth;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.quarevia.mobiletoken.helper.LogHelper;
import com.tencent.authenticator.service.auth.fingerprint.FingerprintManagerAfterM;
import com.tencent.authenticator.service.auth.fingerprint.FingerprintManagerBeforeM;
import com.tencent.authenticator.service.auth.fingerprint.IFingerprintManager;

import rx.Emitter;
import rx.Observable;

public class FingerprintAuthServiceProvider implements IAuthServiceProvider<String> {

    IFingerprintManager mFingerManager;

    public FingerprintAuthServiceProvider(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //新API 6.0以上
            mFingerManager = new FingerprintManagerAfterM(context);
        } else {
            mFingerManager = new FingerprintManagerBeforeM(context);
        }
    }

    @Override
    public Observable<Pair<Boolean, String>> auth(String userInput) {
        // Backpressure mode DROP discards callback results the subscriber has not requested yet.
        // Any error raised in the chain is logged and replaced by a single (false, "") pair that
        // ends the stream.
        return Observable.<Pair<Boolean, String>>create(emitter -> {
            IFingerprintManager.IAuthCallback myAuthCallback = new IFingerprintManager.IAuthCallback() {
                @Override
                public void onVerifyError(int errorCode, CharSequence errString) {
                    LogHelper.d("errorCode: " + errorCode + " errStr: " + errString);
                    emitter.onNext(new Pair<>(false, errString.toString()));
                }

                @Override
                public void onVerifySuccess() {
                    emitter.onNext(new Pair<>(true, ""));
                    emitter.onCompleted();
                }

                @Override
                public void onVerifyFailed() {
                    // A rejected finger carries an empty message and leaves the scan running, so
                    // the user can try again.
                    emitter.onNext(new Pair<>(false, ""));
                }
            };
            mFingerManager.authenticate(myAuthCallback);

        }, Emitter.BackpressureMode.DROP).onErrorReturn(throwable -> {
            LogHelper.e(throwable);
            return new Pair<>(false, "");
        });
    }

    @Override
    public void cancelAuth() {
        if (null != mFingerManager){
            mFingerManager.cancel();
        }
    }
}
