package com.quarevia.utils;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SntpClient against an SNTP responder on 127.0.0.1:123 that runs one hour ahead, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class SntpClientTest {

    private static final long AHEAD = 3_600_000L;
    private static final long OFFSET_1900_TO_1970 = 2_208_988_800L;

    @Test
    public void readsTheServersTime() throws Exception {
        byte[] request = new byte[48];
        try (DatagramSocket server = listen()) {
            Thread responder = new Thread(() -> {
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[48], 48);
                    server.receive(packet);
                    System.arraycopy(packet.getData(), 0, request, 0, 48);
                    byte[] reply = new byte[48];
                    reply[0] = 0x1c;
                    reply[1] = 1;
                    System.arraycopy(request, 40, reply, 24, 8);
                    long now = System.currentTimeMillis() + AHEAD;
                    writeTimeStamp(reply, 32, now);
                    writeTimeStamp(reply, 40, now);
                    server.send(new DatagramPacket(reply, 48, packet.getSocketAddress()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            responder.start();
            SntpClient client = new SntpClient();
            long before = System.currentTimeMillis();
            assertTrue(client.requestTime("127.0.0.1", 3000));
            long after = System.currentTimeMillis();
            responder.join();

            assertEquals(0x1b, request[0]);
            assertTrue(client.getNtpTime() + " not in request time + 1 h",
                    client.getNtpTime() >= before + AHEAD - 50 && client.getNtpTime() <= after + AHEAD + 50);
            assertEquals(SystemClock.elapsedRealtime(), client.getNtpTimeReference());
        }
    }

    @Test
    public void failsOnSilenceAndUnknownHost() throws Exception {
        try (DatagramSocket silent = listen()) {
            long start = System.currentTimeMillis();
            assertFalse(new SntpClient().requestTime("127.0.0.1", 500));
            long took = System.currentTimeMillis() - start;
            assertTrue("took " + took + " ms", took >= 450 && took < 2500);
        }
        assertFalse(new SntpClient().requestTime("no-such-host.invalid", 500));
    }

    private static DatagramSocket listen() throws Exception {
        return new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 123));
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000) * 0x1_0000_0000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
