/*
 * Checks Oath TOTP against the RFC 6238 SHA-1 vectors, and Sm3Otp with various challenges, time
 * steps and offsets. It also checks that the Base32String and Hex decoders accept valid input and
 * refuse bad input. It runs as a plain JUnit test without Robolectric.
 */
package com.quarevia.utils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** TOTP (RFC 6238 vectors), SM3-OTP, Base32 and Hex decoding. */
public class OtpTest {

    @Test
    public void totpMatchesRfc6238Sha1Vectors() {
        // The 20-byte ASCII key of the SHA-1 vectors. Each call uses a 30 s step, a 0 start offset
        // and 8 digits.
        byte[] key = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);
        long[] times = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
        String[] expected = {"94287082", "07081804", "14050471", "89005924", "69279037", "65353130"};
        for (int i = 0; i < times.length; i++) {
            assertEquals(expected[i], Oath.generateTOTP(key, at(times[i]), 30, 0L, 8));
        }
    }

    @Test
    public void sm3OtpPadsChallengeAndResult() {
        byte[] key = "1234567890abcdef1234".getBytes(StandardCharsets.US_ASCII);
        Calendar time = at(1700000000L);
        // A null and an empty challenge give the same password, and "ab" matches "ab\0\0", so
        // trailing zero characters in the challenge make no difference.
        assertEquals("156442", Sm3Otp.generateTOTP(key, time, 30, 0, null, 6));
        assertEquals("156442", Sm3Otp.generateTOTP(key, time, 30, 0, "", 6));
        assertEquals("593290", Sm3Otp.generateTOTP(key, time, 30, 0, "ab", 6));
        assertEquals("593290", Sm3Otp.generateTOTP(key, time, 30, 0, "ab\0\0", 6));
        assertEquals("38584422", Sm3Otp.generateTOTP(key, time, 30, 0, "abcdef", 8));
        // Changing the step to 60 and the offset to 7 changes the result; the next line moves the
        // time 2250 s ahead, which is 75 steps of 30 s.
        assertEquals("379637", Sm3Otp.generateTOTP(key, time, 60, 7, null, 6));
        assertEquals("006305", Sm3Otp.generateTOTP(key, at(1700002250L), 30, 0, null, 6));
    }

    @Test
    public void base32AndHexRefuseBadInput() throws Exception {
        byte[] foobar = "foobar".getBytes(StandardCharsets.US_ASCII);
        // Padding is optional and lowercase is accepted. The digits 0 and 1, a '=' in the middle,
        // and spaces are refused.
        assertArrayEquals(foobar, Base32String.decode("MZXW6YTBOI======"));
        assertArrayEquals(foobar, Base32String.decode("mzxw6ytboi"));
        for (String bad : new String[]{"MZXW6YTB01", "MZ=XW6YTBOI", "MZXW 6YTBOI"}) {
            assertThrows(bad, Base32String.DecodingException.class, () -> Base32String.decode(bad));
        }

        // Hex decoding accepts mixed case and encoding writes lowercase; an odd length or a
        // non-hex digit throws.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, Hex.decodeHex("0aFF".toCharArray()));
        assertEquals("0aff", Hex.encodeHexString(new byte[]{0x0a, (byte) 0xff}));
        assertThrows(IllegalArgumentException.class, () -> Hex.decodeHex("abc".toCharArray()));
        assertThrows(IllegalArgumentException.class, () -> Hex.decodeHex("0g".toCharArray()));
    }

    /**
     * Uses the default time zone, which does not matter because only the epoch millisecond value
     * is set.
     */
    private static Calendar at(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar;
    }
}
