/*
 * Shared contract for authentication methods: one input goes in, (passed, message) pairs come out,
 * and the attempt can be cancelled.
 */
package com.tencent.authenticator.service.auth;

import android.util.Pair;

import rx.Observable;

public interface IAuthServiceProvider<T> {
    Observable<Pair<Boolean, String>> auth(T userInput);

    void cancelAuth();
}
