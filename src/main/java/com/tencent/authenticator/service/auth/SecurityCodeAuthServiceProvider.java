/*
 * Checks a user-entered security code with Common.checkSecurityCode and reports the result as one
 * (result, "") pair followed by completion.
 */
package com.tencent.authenticator.service.auth;

import android.content.Context;
import android.util.Pair;

import com.quarevia.mobiletoken.helper.LogHelper;
import com.quarevia.utils.Common;

import rx.Emitter;
import rx.Observable;

public class SecurityCodeAuthServiceProvider implements IAuthServiceProvider<String> {
    public SecurityCodeAuthServiceProvider(Context context){

    }

    @Override
    public Observable<Pair<Boolean, String>> auth(String userInput) {

        return Observable.<Pair<Boolean, String>>create(emitter -> {
            try{
                // If the check throws, onErrorReturn logs the error and replaces it with a (false,
                // "") pair, so subscribers never receive onError. cancelAuth has nothing to stop
                // because the check runs inside subscribe.
                emitter.onNext(new Pair<>(Common.checkSecurityCode(userInput), ""));
            } catch (Exception e){
                emitter.onError(e);
            }
            emitter.onCompleted();
        }, Emitter.BackpressureMode.DROP).onErrorReturn(throwable -> {
            LogHelper.e(throwable);
            return new Pair<>(false, "");
        });
    }

    @Override
    public void cancelAuth() {

    }
}
