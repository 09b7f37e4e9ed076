/*
 * Checks that CodeParser.parse turns three kinds of activation text into a CommonActivatedCode: an
 * otpauth URI, a URL-safe Base64 JSON long code, and a %-delimited short code that carries a
 * packed binary header and seed. It also checks that MultiTokensManager.activate stores the parsed
 * token as the favourite. Each test parses directly first and then activates through activate(),
 * which blocks on the manager's Rx result. Every bad input must both throw
 * IllegalArgumentException from parse and yield error 9903 from activate, and must leave no token
 * stored.
 */
package com.quarevia.mobiletoken.service.codeparser;

import com.quarevia.mobiletoken.api.AsyncTaskResult;
import com.quarevia.mobiletoken.bean.CommonActivatedCode;
import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.bean.TOTPToken;
import com.quarevia.mobiletoken.service.MultiTokensManager;
import com.tencent.authenticator.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The three activation code formats through CodeParser and MultiTokensManager.activate, and their refusals. */
public class CodeParserTest extends AppTestBase {

    /**
     * Milliseconds in one day. Short-code day counts are multiplied by it, so 30000 days becomes
     * 30000 × 86,400,000 = 2,592,000,000,000 ms.
     */
    private static final long DAY = 24L * 3600L * 1000L;
    /**
     * Ten seed bytes that shortCode appends after its six-byte header; they must come back
     * unchanged from both parse and the stored token.
     */
    private static final byte[] SEED = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    @Test
    public void otpauthUriBecomesFavouriteToken() throws Exception {
        // The secret is lowercase and there are no period or digits parameters, so the expected
        // values are the defaults: 30 s step, 6 digits, service id "Standard", and a token that
        // never expires.
        CommonActivatedCode code = CodeParser.getInstance()
                .parse("otpauth://totp/alice@example.com?secret=mzxw6ytboi&issuer=Example");
        assertEquals("alice@example.com", code.getAccountName());
        assertEquals("Example", code.getAccountIssuer());
        assertEquals("Standard", code.getServiceId());
        assertArrayEquals("foobar".getBytes(StandardCharsets.US_ASCII), code.getToken().getSeed());
        assertEquals(30, code.getToken().getTimeStep());
        assertEquals(6, code.getToken().getPasswordLength());
        assertEquals(TOTPToken.TAG_NEVER_EXPIRE, code.getToken().getExpireTime());

        // The label "Example:bob" is kept whole as the account name, and the uppercase form of the
        // same secret decodes to the same bytes.
        assertEquals(0, activate("otpauth://totp/Example:bob?secret=MZXW6YTBOI").getErrorCode());
        MobileToken stored = manager().getFavoriteMobileToken();
        assertEquals("Example:bob", stored.getAccountName());
        assertEquals("Standard", stored.getServiceId());
        assertArrayEquals("foobar".getBytes(StandardCharsets.US_ASCII), stored.getSeed());
        assertEquals(TOTPToken.CRYPTO_TYPE_OATH, stored.getCrypto());
        // Only one token is stored, because the parse call above stores nothing; only activate
        // does.
        assertEquals(1, manager().getMobileTokenCount());
    }

    @Test
    public void longCodeWithOrWithoutPrefixBecomesToken() throws Exception {
        // accountName appears both at the top level and inside token, and the token's value wins.
        // The seed is hex, so "0a0b0c0d" gives the bytes 10, 11, 12, 13, and crypto 2 is expected
        // to map to CRYPTO_TYPE_SM3.
        String json = "{\"activationMethod\":1,\"serviceId\":\"svc\",\"tenantId\":\"t1\",\"companyName\":\"Co\","
                + "\"version\":\"2\",\"accountName\":\"top\",\"token\":{\"seed\":\"0a0b0c0d\",\"serial\":\"L1\","
                + "\"timeStep\":60,\"passwordLength\":8,\"crypto\":2,\"expireTime\":4102444800000,"
                + "\"accountName\":\"carol\"}}";
        // Encoded with the URL-safe alphabet and padding kept, the same way as base64().
        String encoded = base64(json.getBytes(StandardCharsets.UTF_8));
        CommonActivatedCode code = CodeParser.getInstance().parse(encoded);
        assertEquals("svc", code.getServiceId());
        assertEquals("t1", code.getTenantId());
        assertEquals("carol", code.getAccountName());
        // The JSON has no port fields, so the code falls back to 80 and 443.
        assertEquals(80, code.getServicePort());
        assertEquals(443, code.getHttpsServicePort());
        // The top-level expireTime is absent and reads as 0, while the token's own expireTime is
        // kept exactly as given.
        assertEquals(0, code.getExpireTime());
        TOTPToken token = code.getToken();
        assertArrayEquals(new byte[]{10, 11, 12, 13}, token.getSeed());
        assertEquals("L1", token.getSerial());
        assertEquals(60, token.getTimeStep());
        assertEquals(8, token.getPasswordLength());
        assertEquals(TOTPToken.CRYPTO_TYPE_SM3, token.getCrypto());
        assertEquals(4102444800000L, token.getExpireTime());
        // With the token's accountName removed, parse falls back to the top-level "top".
        String withoutTokenAccount = json.replace(",\"accountName\":\"carol\"", "");
        assertEquals("top", CodeParser.getInstance()
                .parse(base64(withoutTokenAccount.getBytes(StandardCharsets.UTF_8))).getAccountName());

        // The long code is accepted after the '#' of a URL, which is the prefixed form.
        AsyncTaskResult<TOTPToken> result = activate("https://example.com/activate#" + encoded);
        assertEquals(0, result.getErrorCode());
        MobileToken stored = manager().getFavoriteMobileToken();
        assertEquals("L1", stored.getSerial());
        assertEquals("carol", stored.getAccountName());
        assertEquals(TOTPToken.CRYPTO_TYPE_SM3, stored.getCrypto());
        assertEquals(8, stored.getPasswordLength());
    }

    @Test
    public void shortCodeBecomesToken() throws Exception {
        // Version "2", a code expiry of 0xFFFF days (the largest 16-bit count) and a token expiry
        // of 30000 days.
        String text = shortCode("2", 0xFFFF, 30000);
        CommonActivatedCode code = CodeParser.getInstance().parse(text);
        assertEquals("2", code.getVersion());
        assertEquals("svc2", code.getServiceId());
        // The code expiry is days × DAY: 65535 × 86,400,000 = 5,662,224,000,000 ms.
        assertEquals(0xFFFF * DAY, code.getExpireTime());
        TOTPToken token = code.getToken();
        assertEquals("S-9", token.getSerial());
        // The header carries no crypto byte, yet SM3 is expected. Header bytes 0 and 1 give the 30
        // s step and 6 digits.
        assertEquals(TOTPToken.CRYPTO_TYPE_SM3, token.getCrypto());
        assertEquals(30, token.getTimeStep());
        assertEquals(6, token.getPasswordLength());
        assertEquals(30000 * DAY, token.getExpireTime());
        assertArrayEquals(SEED, token.getSeed());

        // A "scan:" prefix before the short code is accepted by activate.
        assertEquals(0, activate("scan:" + text).getErrorCode());
        MobileToken stored = manager().getFavoriteMobileToken();
        assertEquals("svc2", stored.getServiceId());
        assertEquals("S-9", stored.getSerial());
        assertArrayEquals(SEED, stored.getSeed());
        assertEquals(30000 * DAY, stored.getExpireTime());
    }

    @Test
    public void badCodesAreRefusedWith9903() throws Exception {
        // Refused inputs: empty text, a single character, Base64 of non-JSON, a version-1 short
        // code with a zero-day token expiry, a short code without its closing '%', an otpauth URI
        // without a secret, one with digits outside the Base32 alphabet, and an hotp URI.
        String[] bad = {
                "",
                "A",
                base64("not json".getBytes(StandardCharsets.UTF_8)),
                shortCode("1", 1, 0),
                "%1,svc2,S-9,AAAAAAAA",
                "otpauth://totp/alice?issuer=Example",
                "otpauth://totp/alice?secret=MZXW1",
                "otpauth://hotp/alice?secret=MZXW6YTBOI&counter=1",
        };
        for (String text : bad) {
            try {
                CodeParser.getInstance().parse(text);
                fail("parsed: " + text);
            } catch (IllegalArgumentException expected) {
                // refused
            }
            // activate must turn each parse refusal into code 9903 with the fixed message; the
            // text is passed as the assertion label.
            AsyncTaskResult<TOTPToken> result = activate(text);
            assertEquals(text, 9903, result.getErrorCode());
            assertEquals("重新获取密钥激活码(错误编号9903)", result.getErrorMsg());
        }
        // The top-level expireTime of 1000 ms lies long in the past. parse still accepts it, but
        // activate refuses with 9903, so expiry is checked only at activation.
        String expiredLong = base64(("{\"expireTime\":1000,\"serviceId\":\"svc\",\"token\":{\"seed\":\"0a\","
                + "\"serial\":\"X\"}}").getBytes(StandardCharsets.UTF_8));
        assertEquals(1000, CodeParser.getInstance().parse(expiredLong).getExpireTime());
        assertEquals(9903, activate(expiredLong).getErrorCode());
        // None of the refused codes left a token behind.
        assertEquals(0, manager().getMobileTokenCount());
        assertNull(manager().getFavoriteMobileToken());
    }

    /**
     * Builds the short-code layout: byte 0 is the time step, byte 1 the password length, bytes 2–3
     * and 4–5 the code and token expiry in days (big-endian 16-bit), then the seed. The whole is
     * wrapped as %version,serviceId,serial,base64%. For example, 30000 = 0x7530 gives the bytes
     * 0x75, 0x30.
     */
    private static String shortCode(String version, int codeDays, int tokenDays) {
        byte[] bytes = new byte[6 + SEED.length];
        bytes[0] = 30;
        bytes[1] = 6;
        bytes[2] = (byte) (codeDays >> 8);
        bytes[3] = (byte) codeDays;
        bytes[4] = (byte) (tokenDays >> 8);
        bytes[5] = (byte) tokenDays;
        System.arraycopy(SEED, 0, bytes, 6, SEED.length);
        return "%" + version + ",svc2,S-9," + base64(bytes) + "%";
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static MultiTokensManager manager() {
        return MultiTokensManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * toBlocking().single() waits for the one result, so the assertions run only after activation
     * has finished.
     */
    private static AsyncTaskResult<TOTPToken> activate(String text) {
        return manager().activate(text).toBlocking().single();
    }
}
