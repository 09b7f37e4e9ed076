package com.quarevia.mobiletoken.api;

import com.quarevia.mobiletoken.bean.ActivateConfigs;
import com.quarevia.utils.DkError;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * 网络请求服务（Retrofit）
 */
public class AsyncTaskService {

    /**
     * Retrofit 必须有 baseUrl；每个请求都以 @Url 给出完整地址，所以它不会被用到。
     */
    private static final String BASE_URL = "http://localhost/";

    private static volatile AsyncTaskService instance;

    private final NDApi mApi;

    public static AsyncTaskService getInstance() {
        if (instance == null) {
            instance = new AsyncTaskService();
        }
        return instance;
    }

    private AsyncTaskService() {
        mApi = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NDApi.class);
    }

    /**
     * 自助激活：以租户、帐号、密码向激活码中的服务器请求令牌。
     *
     * @return 成功时 result 为令牌的 JSON；无响应体为 9901，连接失败为 9902，服务端错误码经 DkError 映射
     */
    public Observable<AsyncTaskResult<String>> activateBySelfHelp(ActivateConfigs configs) {
        return mApi.activateBySelfHelp(configs.getActivateRequestUrl(), configs.getTenantId(),
                configs.getLoginName(), configs.getPassword())
                .map(response -> {
                    if (response == null) {
                        return new AsyncTaskResult<String>(DkError.ERROR_CODE_WITH_EMPTY_SERVER_RESPONSE);
                    }
                    return new AsyncTaskResult<>(response.getErrorCode(), response.getErrorMsg(),
                            response.getResult(), response.getErrorId());
                })
                .onErrorReturn(throwable -> new AsyncTaskResult<>(DkError.ERROR_CODE_WITH_CAN_NOT_ACCESS_SERVER));
    }
}
