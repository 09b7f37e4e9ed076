/*
 * Wraps the outcome of a background call as a result value plus an error code and message, where
 * code 0 means success. The main constructor maps negative codes as server errors and positive
 * codes as client errors through DkError, and the predicate methods compare the stored code with
 * DkError constants.
 */
package com.quarevia.mobiletoken.api;

import com.quarevia.utils.DkError;

/**
 * AsyncTask执行结果
 */
public class AsyncTaskResult<T> {
	public static final int SCENE_TYPE_SCAN_CODE = 0;

	private String errorMsg;
	private int errorCode;
	private T result;
	
	public AsyncTaskResult(int errorCode) {
		this(errorCode, "", null);
	}

	public AsyncTaskResult(int errorCode, T result) {
		this(errorCode, "", result);
	}
	
	public AsyncTaskResult(int errorCode, String errorMsg) {
		this(errorCode, errorMsg, null);
	}
	
	public AsyncTaskResult(int errorCode, String errorMsg, T result) {
	    this(errorCode, errorMsg, result, "");
	}
	
	public AsyncTaskResult(int errorCode, String errorMsg, T result, String errorSession) {
		// Negative codes are server errors, and both the message and the code are translated using
		// the session, so the stored code may differ from the argument. For 0 neither branch runs,
		// so errorCode keeps its default 0 and errorMsg stays null whatever message was passed.
		if(errorCode < 0) {
			this.errorMsg = DkError.getErrorMsgByServerErrorCode(errorCode, errorMsg, errorSession);
            this.errorCode = DkError.getErrorCodeByServerErrorCodeWithErrorId(errorCode, errorSession);
		} else if(errorCode > 0) {
			this.errorMsg = DkError.getErrorMsgByClientErrorCode(errorCode, errorMsg);
			this.errorCode = errorCode;
		}
		this.result = result;
	}
	
	public boolean isSuccess() {
		return (this.errorCode == 0);
	}

    /**
     * 微信会话已过期
     */
	public boolean isWeChatSessionExpired(){
        return DkError.ERROR_CODE_WITH_WECHAT_SESSION_EXPIRED == (this.errorCode);
    }

    public boolean isIncorrectPin() {
	    return DkError.ERROR_CODE_WITH_INCORRECT_PIN == (this.errorCode);
    }
	
	public boolean isNetworkDisabled() {
		return (errorCode == DkError.ERROR_CODE_WITH_CAN_NOT_ACCESS_SERVER);
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}
	
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public T getResult() {
		return result;
	}
	
	public void setResult(T result) {
		this.result = result;
	}
	
	public String getReadableMsg() {
		// Message first, then the code in brackets: a message timeout with code 5 gives
		// timeout[5].
		return String.format("%s[%s]", errorMsg, errorCode);
	}

    public String getReadableMsgByScene(int sceneType) {
	    // For the scan-code scene the stored message is replaced in place, so later getErrorMsg
	    // and getReadableMsg calls also see the rewritten text.
	    if (sceneType == SCENE_TYPE_SCAN_CODE) {
            errorMsg = DkError.getErrorMsgByServerErrorCodeInScanCodeScene(errorCode, errorMsg);
        }
        return getReadableMsg();
    }

	@Override
	public String toString() {
		return "{\"errorCode\":" + errorCode + ", \"errorMsg\":'" + errorMsg + "', \"result\":" + result + "}";
	}
}
