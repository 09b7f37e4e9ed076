/*
 * Turns numeric error codes and server error ids into localized messages, read from string
 * resources through the context that AppContext.getInstance() returns. Client codes 9901–9909 are
 * produced on the device, while server codes are zero or negative. Both message mappings fall back
 * to the caller's default text, or to a generic message when that default is empty. A known server
 * error id can either add a second message after a "|" separator or be turned into a client code
 * by getErrorCodeByServerErrorCodeWithErrorId. The shorter overloads pass empty strings, which
 * every isEmpty check treats as absent.
 */
package com.quarevia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quarevia.mobiletoken.AppContext;
import com.quarevia.mobiletoken.R;

public class DkError {

    /**
     * Shared with the server mapping, where code 0 resolves to the success message.
     */
    public static final int SUCCESS = 0;

    // client side error code
    public static final int ERROR_CODE_WITH_EMPTY_SERVER_RESPONSE = 9901;
    public static final int ERROR_CODE_WITH_CAN_NOT_ACCESS_SERVER = 9902;
    public static final int ERROR_CODE_WITH_INVALID_ACTIVATION_CODE = 9903;
    public static final int ERROR_CODE_WITH_CAN_NOT_SAVE_TOKEN_DATA = 9904;
    public static final int ERROR_CODE_WITH_CAN_NOT_PARSE_TOKEN_DATA = 9905;
    public static final int ERROR_CODE_WITH_EMPTY_SEED = 9906;
    public static final int ERROR_CODE_WITH_BIOMETRIC_AUTH_FAILED = 9907;
    /**
     * 9908 and 9909 have no case in getErrorMsgByClientErrorCode, so they reach its default
     * branch; getErrorCodeByServerErrorCodeWithErrorId is what produces them.
     */
    public static final int ERROR_CODE_WITH_WECHAT_SESSION_EXPIRED = 9908;
    public static final int ERROR_CODE_WITH_INCORRECT_PIN = 9909;
    /**
     * Returned when an error id is non-empty but matches neither known id.
     */
    public static final int ERROR_CODE_WITH_UNKNOWN_ERROR_ID = 9999;


    // server side error code with error id
    public static final String SERVER_ERROR_ID_FOR_WECHAT_SESSION_EXPIRED = "342d6a74-b3cf-4201-b1bc-468afe979ec6";
    public static final String SERVER_ERROR_ID_FOR_INCORRECT_PIN = "d3e48516-f393-4cdc-b0c0-e99b84cf6a41";

    public static String getErrorMsgByClientErrorCode(int errorCode) {

        // An empty default makes unmapped codes resolve to the generic unknown-error resource.
        return getErrorMsgByClientErrorCode(errorCode, "");
    }

    public static String getErrorMsgByClientErrorCode(int errorCode, String defaultErrorMsg) {
        // AppContext must already hold a context, since every branch reads a string resource from
        // it.
        Context context = AppContext.getInstance();

        switch (errorCode) {

            case ERROR_CODE_WITH_EMPTY_SERVER_RESPONSE:// 执行请求失败，请重试(错误编号9901)
                return context.getString(R.string.dk_error_msg_empty_server_response);

            case ERROR_CODE_WITH_CAN_NOT_ACCESS_SERVER: // 请检查网络设置(错误编号9902)
                return context.getString(R.string.dk_error_msg_can_not_access_server);

            case ERROR_CODE_WITH_INVALID_ACTIVATION_CODE: // 重新获取密钥激活码(错误编号9903)
                return context.getString(R.string.dk_error_msg_invalid_token_code);

            case ERROR_CODE_WITH_CAN_NOT_SAVE_TOKEN_DATA: // 请检查是否有硬盘存储权限和防病毒软件限制(错误编号9904)
                return context.getString(R.string.dk_error_msg_can_not_save_token_data);

            case ERROR_CODE_WITH_CAN_NOT_PARSE_TOKEN_DATA: // 设备绑定数据错误，请重新绑定(错误编号9905)
                return context.getString(R.string.dk_error_msg_can_not_parse_token_data);

            case ERROR_CODE_WITH_EMPTY_SEED: // 密钥参数无效，请重新绑定(错误编号9906)
                return context.getString(R.string.dk_error_msg_empty_seed_data);

            case ERROR_CODE_WITH_BIOMETRIC_AUTH_FAILED: //  生物特征识别失败或取消(错误编号9907)
                return context.getString(R.string.dk_error_msg_security_authorization_failed_or_cancel);

            default:
                // TextUtils.isEmpty treats null and "" alike, so either gives the resource
                // message; for example, code 9908 with default "x" returns "x".
                return TextUtils.isEmpty(defaultErrorMsg) ? context.getString(R.string.dk_error_msg_unknown_error) : defaultErrorMsg;
        }
    }

    public static String getErrorMsgByServerErrorCode(int errorCode) {

        return getErrorMsgByServerErrorCode(errorCode, "");
    }

    public static String getErrorMsgByServerErrorCode(int errorCode, String defaultErrorMsg) {

        // An empty errorId means the result carries no "|" suffix.
        return getErrorMsgByServerErrorCode(errorCode, defaultErrorMsg, "");
    }

    /**
     * Picks the message for the server code first, then appends the message for errorId when one
     * is given.
     */
    public static String getErrorMsgByServerErrorCode(int errorCode, String defaultErrorMsg, String errorId) {
        String errMsg;
        Context context = AppContext.getInstance();

        // Codes missing from this switch, such as -4 or -19, reach the default branch.
        switch (errorCode) {

            case SUCCESS: // 操作成功
                errMsg = context.getString(R.string.dk_error_msg_success);
                break;


            case -1: // 返回的数据为空，没有找到对应的记录
                errMsg = context.getString(R.string.dk_error_msg_not_exist);
                break;


            case -2: // Data duplicated or record duplicated 发现数据重复,当存在一个重复的kckey或mobile2t时发生
                errMsg = context.getString(R.string.dk_error_msg_duplicate);
                break;


            case -3: // 参数不正确或参数冲突，请检查收到的数据格式或内容
                errMsg = context.getString(R.string.dk_error_msg_invalid_argument);
                break;


            case -5: // 由于service server故障或其它原因，操作无法完成
                errMsg = context.getString(R.string.dk_error_msg_cannot_complete_operation);
                break;


            case -6: // 系统错误
                errMsg = context.getString(R.string.dk_error_msg_system_error);
                break;


            case -7: // 该接口不支持此版本
                errMsg = context.getString(R.string.dk_error_msg_version_not_supported);
                break;


            case -8: // 错误请求，请检查请求的格式、参数是否正确
                errMsg = context.getString(R.string.dk_error_msg_bad_request);
                break;


            case -9: // 连接远程服务器失败(标准返回值之外错误，由于客户端访问服务端产生错误时自动生成)
                errMsg = context.getString(R.string.dk_error_msg_connection_error);
                break;


            case -10: // 非法状态，服务器端当前状态不能完成该操作
                errMsg = context.getString(R.string.dk_error_msg_illegal_state);
                break;


            case -11: // 失效的绑定关系，无法完成该操作：例如：要创建用户时鉴别码已经被使用了等
                errMsg = context.getString(R.string.dk_error_msg_invalid_binding);
                break;


            case -12: // 该接口不支持某些参数的配置，如校验码访问类型
                errMsg = context.getString(R.string.dk_error_msg_operation_not_supported);
                break;


            case -13: // License相关错误返回值
                errMsg = context.getString(R.string.dk_error_msg_license_error);
                break;


            case -14: // System revoke the somebody，System has banned some long-term users and device.
                errMsg = context.getString(R.string.dk_error_msg_illegal_identity);
                break;


            case -15: // Symmetric key for one-time transform of hardware encryption is invalid，When detect a modification in TransformTicket of hardware requests, this error will be returned
                errMsg = context.getString(R.string.dk_error_msg_invalid_symmetric_ticket);
                break;


            case -16: // Account/pin is not matched
                errMsg = context.getString(R.string.dk_error_msg_incorrect_login_name_or_password);
                break;


            case -17: // The account has been locked
                errMsg = context.getString(R.string.dk_error_msg_user_locked);
                break;


            case -18: // The account has been retired
                errMsg = context.getString(R.string.dk_error_msg_account_out_of_service);
                break;

            case -30: //  cannot repeat the activation
                errMsg = context.getString(R.string.dk_error_msg_can_not_repeat_activation);
                break;

            default:
                // Unlike the client mapping, the fallback here is built text rather than a
                // resource; for example, -4 with an empty default gives "Unknown error(-4)".
                errMsg = TextUtils.isEmpty(defaultErrorMsg) ? "Unknown error(" + errorCode + ")" : defaultErrorMsg;
                break;
        }

        // For example, code -16 with the incorrect-PIN id gives the -16 message, then "|", then
        // the wrong-PIN alert; an unrecognised id appends "Unknown(<id>)" instead.
        return TextUtils.isEmpty(errorId) ? errMsg : (errMsg + "|" + getErrorMsgByServerErrorId(context, errorId));
    }

    /**
     * errId must be non-null, because a switch on a null String throws NullPointerException;
     * callers in this class check isEmpty first.
     */
    public static String getErrorMsgByServerErrorId(Context context, String errId) {

        String errMsg;
        switch (errId) {

            case SERVER_ERROR_ID_FOR_WECHAT_SESSION_EXPIRED:
                errMsg = context.getString(R.string.alert_msg_session_expired_for_wechat); // 微信登录会话过期
                break;

            case SERVER_ERROR_ID_FOR_INCORRECT_PIN:
                errMsg = context.getString(R.string.alert_msg_your_pin_code_wrong); // pin 不正确
                break;

            default:
                // Unrecognised ids are echoed back inside the text so they can still be seen.
                errMsg = "Unknown(" + errId + ")";
                break;
        }

        return errMsg;
    }

    /**
     * With a null or empty id the server code passes through unchanged, so (-16, null) returns
     * -16. Otherwise the server code is ignored and the result is 9908, 9909 or 9999.
     */
    public static int getErrorCodeByServerErrorCodeWithErrorId(int errorCode, String errId) {
        // This value stays when no case below matches.
        int dkErrorCode = ERROR_CODE_WITH_UNKNOWN_ERROR_ID;

        if (TextUtils.isEmpty(errId))
            return errorCode;

        switch (errId) {

            case SERVER_ERROR_ID_FOR_WECHAT_SESSION_EXPIRED:
                dkErrorCode = ERROR_CODE_WITH_WECHAT_SESSION_EXPIRED;
                break;

            case SERVER_ERROR_ID_FOR_INCORRECT_PIN:
                dkErrorCode = ERROR_CODE_WITH_INCORRECT_PIN;
                break;

        }

        return dkErrorCode;
    }


    /**
     * Used by the scan-code login flow, where only -1 gets its own message and every other code
     * uses the general server mapping.
     */
    public static String getErrorMsgByServerErrorCodeInScanCodeScene(int errorCode, String errorMsg) {

        Context context = AppContext.getInstance();
        switch (errorCode) {
            case -1: // 扫码登陆时说明该手机号未注册
                return context.getString(R.string.dk_error_msg_no_register_contact_admin);

            default:
                // No error id is passed, so this result never has a "|" suffix.
                return getErrorMsgByServerErrorCode(errorCode, errorMsg);
        }

    }

}
