package com.quarevia.mobiletoken.helper;

import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.tencent.authenticator.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Token storage rules of SQLiteHelper as MultiTokensManager uses them: order, updates, labels, deletion, favourite, config. */
public class SQLiteHelperTest extends AppTestBase {

    @Test
    public void newTokensGoOnTopAndUpdatesKeepLabelAndIndex() {
        activate("A", 1);
        activate("B", 2);
        activate("C", 3);
        assertEquals("[C@1, B@2, A@3]", describe(manager().getTokenList()));

        assertTrue(manager().updateMobileTokenLabel("svc", "B", "工作"));
        activate("B", 9);
        List<MobileToken> tokens = SQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getAllMobileTokens();
        assertEquals("[C@1, B@2, A@3]", describe(tokens));
        assertEquals("工作", tokens.get(1).getTokenLabel());
        assertArrayEquals(new byte[]{9, 9, 9, 9}, tokens.get(1).getSeed());
        assertEquals("B", manager().getFavoriteMobileToken().getSerial());
    }

    @Test
    public void labelsAndDeletionGoByServiceIdAndSerial() {
        activate("A", 1);
        activate("B", 2);
        activate("C", 3);
        assertFalse(manager().updateMobileTokenLabel("svc", "B", ""));
        assertFalse(manager().updateMobileTokenLabel("svc", "Z", "无"));
        assertTrue(manager().updateMobileTokenLabel(manager().getTokenList().get(2), "个人"));
        assertEquals("个人", manager().getTokenList().get(2).getTokenLabel());

        List<MobileToken> handedOut = manager().getTokenList();
        assertTrue(manager().deleteMobileToken(manager().getTokenList().get(1)));
        assertEquals("[C@1, B@2, A@3]", describe(handedOut));
        List<MobileToken> tokens = SQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).getAllMobileTokens();
        assertEquals("[C@1, A@3]", describe(tokens));
        assertEquals("个人", tokens.get(1).getTokenLabel());
        assertEquals("", tokens.get(0).getTokenLabel());
    }

    @Test
    public void favouriteFallsBackToFirstToken() {
        activate("A", 1);
        activate("B", 2);
        MobileToken b = manager().getFavoriteMobileToken();
        assertEquals("B", b.getSerial());

        manager().deleteMobileToken(b);
        MobileToken a = manager().getFavoriteMobileToken();
        assertEquals("A", a.getSerial());
        assertEquals(a.getDigest(), SharedPreferenceHelper.getFavoriteMobileTokenDigest());
        assertTrue(a.isFavoriteToken());

        manager().deleteMobileToken(a);
        assertNull(manager().getFavoriteMobileToken());
        assertEquals(0, manager().getMobileTokenCount());
    }

    @Test
    public void configLookupFindsNothingOnAFreshDatabase() {
        assertNull(SQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).queryRowByConfigKey("serviceId"));
    }

    private static MultiTokensManager manager() {
        return MultiTokensManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void activate(String serial, int seedByte) {
        String json = "{\"serviceId\":\"svc\",\"token\":{\"serial\":\"" + serial + "\",\"seed\":\""
                + String.format("%02x%02x%02x%02x", seedByte, seedByte, seedByte, seedByte)
                + "\",\"timeStep\":30,\"passwordLength\":6}}";
        String code = Base64.getUrlEncoder().encodeToString(json.getBytes());
        assertEquals(0, manager().activate(code).toBlocking().single().getErrorCode());
    }

    private static String describe(List<MobileToken> tokens) {
        List<String> out = new ArrayList<>();
        for (MobileToken token : tokens) {
            out.add(token.getSerial() + "@" + token.getTokenIndex());
        }
        return out.toString();
    }
}
