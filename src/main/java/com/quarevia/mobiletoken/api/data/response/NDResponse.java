package com.quarevia.mobiletoken.api.data.response;

/**
 * 服务端的响应体：errorCode 为 0 表示成功，负数为服务端错误码。
 */
public class NDResponse<T> {

    private int errorCode;

    private String errorMsg;

    /**
     * 服务端的错误 id（见 DkError）
     */
    private String errorId;

    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorId() {
        return errorId;
    }

    public T getResult() {
        return result;
    }
}
