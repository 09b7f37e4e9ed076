package com.quarevia.utils;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SntpClient against an SNTP responder on 127.0.0.1:123 that runs one hour ahead, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class SntpClientTest {

    /**
     * One hour in milliseconds.
     */
    private static final long AHEAD = 3_600_000L;

    @Test
    public void readsTheServersTime() throws Exception {
        try (SntpResponder server = new SntpResponder(AHEAD)) {
            SntpClient client = new SntpClient();
            long before = System.currentTimeMillis();
            assertTrue(client.requestTime("127.0.0.1", 3000));
            long after = System.currentTimeMillis();

            // 0x1b is NTP leap 0, version 3, mode 3 (client).
            assertEquals(0x1b, server.request[0]);
            // The reported time must fall between the clock reads taken just before and after the
            // request, shifted by AHEAD, with 50 ms allowed either side.
            assertTrue(client.getNtpTime() + " not in request time + 1 h",
                    client.getNtpTime() >= before + AHEAD - 50 && client.getNtpTime() <= after + AHEAD + 50);
            // Holds only while the Robolectric clock stays still between the reply and this check.
            assertEquals(SystemClock.elapsedRealtime(), client.getNtpTimeReference());
        }
    }

    @Test
    public void failsOnSilenceAndUnknownHost() throws Exception {
        try (DatagramSocket silent = listen()) {
            long start = System.currentTimeMillis();
            // The silent socket receives the request but never answers, so the call should take
            // about the 500 ms timeout; the test accepts 450–2500 ms.
            assertFalse(new SntpClient().requestTime("127.0.0.1", 500));
            long took = System.currentTimeMillis() - start;
            assertTrue("took " + took + " ms", took >= 450 && took < 2500);
        }
        // The .invalid domain is reserved and never resolves, so the failure happens before any
        // packet is sent.
        assertFalse(new SntpClient().requestTime("no-such-host.invalid", 500));
    }

    private static DatagramSocket listen() throws Exception {
        return new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 123));
    }
}
