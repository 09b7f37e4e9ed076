package com.quarevia.mobiletoken.bean;

public interface ActivateRemoteCallBack {

    /**
     * @apiNote Activate success.
     */
    void onActivateSuccess();

    /**
     * @param errorMessage error message
     * @apiNote Activate error.
     */
    void onRemoteException(String errorMessage);

    /**
     * @apiNote onRemoteStart.
     */
    @Deprecated
    void onRemoteStart();

    /**
     * @apiNote onRemoteFinish.
     */
    @Deprecated
    void onRemoteFinish();
}
