/*
 * Declares a Retrofit call for self-service activation: a form-encoded POST of tenant id, login
 * name and password to a caller-supplied URL, returned as an RxJava Observable.
 */
package com.quarevia.mobiletoken.api;

import com.quarevia.mobiletoken.api.data.response.NDResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 自助激活
 */
public interface NDApi {
    @FormUrlEncoded
    @POST
    Observable<NDResponse<String>> activateBySelfHelp(
            @Url String endpoint,
            @Field("tenantId") String tenantId,
            @Field("loginName") String loginName,
            @Field("password") String password);
}
