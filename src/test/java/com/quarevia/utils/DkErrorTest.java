/*
 * Checks how DkError maps client codes (99xx), server codes (zero or negative) and server error
 * ids to message text and client codes. It also checks how AsyncTaskResult uses these maps to
 * build getErrorMsg, getReadableMsg, the scene messages and its flags. The expected strings pin
 * down the formats: client messages end in the code in parentheses, readable messages add
 * "[code]", and an error id adds "|" and a second message.
 */
package com.quarevia.utils;

import com.quarevia.mobiletoken.api.AsyncTaskResult;
import com.tencent.authenticator.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Code and message mapping of DkError and AsyncTaskResult: client codes, server codes and server error ids. */
public class DkErrorTest extends AppTestBase {

    /**
     * Both ids come from DkError itself, so the tests follow whatever values those constants hold.
     */
    private static final String PIN_ID = DkError.SERVER_ERROR_ID_FOR_INCORRECT_PIN;
    private static final String WECHAT_ID = DkError.SERVER_ERROR_ID_FOR_WECHAT_SESSION_EXPIRED;

    @Test
    public void clientCodesMapToTheirMessages() {
        assertEquals("执行请求失败，请重试(错误编号9901)", DkError.getErrorMsgByClientErrorCode(9901));
        // For a known code such as 9907, the extra text argument is ignored.
        assertEquals("生物特征识别失败或取消(错误编号9907)", DkError.getErrorMsgByClientErrorCode(9907, "x"));
        // 9909 without extra text falls back to the unknown-error message, while 9999 returns the
        // given text as it is.
        assertEquals("未知错误", DkError.getErrorMsgByClientErrorCode(9909));
        assertEquals("自定义", DkError.getErrorMsgByClientErrorCode(9999, "自定义"));

        // For 9902 the message passed in is ignored and replaced by the mapped text.
        AsyncTaskResult<String> network = new AsyncTaskResult<>(9902, "ignored");
        assertTrue(network.isNetworkDisabled());
        assertFalse(network.isSuccess());
        assertEquals("请检查网络设置(错误编号9902)[9902]", network.getReadableMsg());

        // A success result has a null error message even though "ok" was given, and it keeps its
        // result value.
        AsyncTaskResult<String> success = new AsyncTaskResult<>(0, "ok", "r");
        assertTrue(success.isSuccess());
        assertNull(success.getErrorMsg());
        assertEquals("r", success.getResult());
    }

    @Test
    public void serverCodesAndErrorIdsMapToMessagesAndClientCodes() {
        assertEquals("操作成功", DkError.getErrorMsgByServerErrorCode(0));
        assertEquals("令牌不能重复激活", DkError.getErrorMsgByServerErrorCode(-30));
        // An unmapped server code gives "Unknown error(code)".
        assertEquals("Unknown error(-4)", DkError.getErrorMsgByServerErrorCode(-4));
        // With an error id, the message is the server code's text, then "|", then the id's text;
        // an unknown id shows as "Unknown(id)".
        assertEquals("登录名或密码不正确|微信登录会话已过期，请重新登录",
                DkError.getErrorMsgByServerErrorCode(-16, "", WECHAT_ID));
        assertEquals("系统错误|Unknown(abc)", DkError.getErrorMsgByServerErrorCode(-6, "", "abc"));

        // An empty or null id keeps the server code, a known id maps to its client code, and an
        // unknown id maps to 9999.
        assertEquals(-16, DkError.getErrorCodeByServerErrorCodeWithErrorId(-16, ""));
        assertEquals(-16, DkError.getErrorCodeByServerErrorCodeWithErrorId(-16, null));
        assertEquals(9908, DkError.getErrorCodeByServerErrorCodeWithErrorId(-16, WECHAT_ID));
        assertEquals(9999, DkError.getErrorCodeByServerErrorCodeWithErrorId(-16, "abc"));

        // The one-argument constructor takes its message from the server-code table.
        AsyncTaskResult<String> locked = new AsyncTaskResult<>(-17);
        assertEquals(-17, locked.getErrorCode());
        assertEquals("该账号已被锁定[-17]", locked.getReadableMsg());

        AsyncTaskResult<String> pin = new AsyncTaskResult<>(-16, "", null, PIN_ID);
        assertTrue(pin.isIncorrectPin());
        assertFalse(pin.isWeChatSessionExpired());
        // The bracketed code is 9909, the client code for PIN_ID, and not the server code -16.
        assertEquals("登录名或密码不正确|PIN码不正确[9909]", pin.getReadableMsg());
        // The flag depends only on the error id, whatever the server code is.
        assertTrue(new AsyncTaskResult<>(-3, "", null, WECHAT_ID).isWeChatSessionExpired());

        AsyncTaskResult<String> unregistered = new AsyncTaskResult<>(-1);
        assertEquals("返回的数据为空，没有找到对应的记录", unregistered.getErrorMsg());
        // In the scan-code scene, -1 gets a scene-specific text instead of the general one.
        assertEquals("该手机号未注册，请联系管理员[-1]",
                unregistered.getReadableMsgByScene(AsyncTaskResult.SCENE_TYPE_SCAN_CODE));
        // For -19 in this scene, the server's own text is shown.
        assertEquals("服务端说明[-19]",
                new AsyncTaskResult<>(-19, "服务端说明").getReadableMsgByScene(AsyncTaskResult.SCENE_TYPE_SCAN_CODE));
    }
}
