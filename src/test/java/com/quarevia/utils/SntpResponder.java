/*
 * Runs a daemon thread that receives 48-byte SNTP requests and answers each one with a server
 * reply whose times are this machine's clock plus ahead. The socket is bound when the object is
 * created. ahead and request are volatile because the test thread and the loop thread share them.
 * close() shuts the socket, which makes receive throw and ends the loop.
 */
package com.quarevia.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * A small SNTP server on 127.0.0.1:123 for the tests: it answers every request with a clock that
 * runs {@link #ahead} ms ahead of this machine's, until it is closed.
 */
public class SntpResponder implements AutoCloseable {
    /**
     * Seconds between the NTP epoch (1900) and the Unix epoch (1970).
     */
    private static final long OFFSET_1900_TO_1970 = 2_208_988_800L;

    /**
     * Read again for every reply, so a test can change it while the server runs.
     */
    public volatile long ahead;
    /** The last request received. */
    public volatile byte[] request;
    /**
     * Bound as the object is built, before the constructor body runs; construction fails if port
     * 123 is taken or cannot be bound.
     */
    private final DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 123));

    public SntpResponder(long ahead) throws IOException {
        this.ahead = ahead;
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    // A fresh buffer for each packet, so an array already handed out through
                    // request is never overwritten.
                    DatagramPacket packet = new DatagramPacket(new byte[48], 48);
                    socket.receive(packet);
                    request = packet.getData();
                    byte[] reply = new byte[48];
                    // 0x1c is leap 0, version 3, mode 4 (server); byte 1 is stratum 1.
                    reply[0] = 0x1c;
                    reply[1] = 1;
                    // Copies the client's transmit timestamp (bytes 40–47) into the originate
                    // field (bytes 24–31), so the reply can be matched to its request.
                    System.arraycopy(request, 40, reply, 24, 8);
                    long now = System.currentTimeMillis() + this.ahead;
                    // The receive (32) and transmit (40) times are equal, so the reply reports no
                    // server processing time.
                    writeTimeStamp(reply, 32, now);
                    writeTimeStamp(reply, 40, now);
                    socket.send(new DatagramPacket(reply, 48, packet.getSocketAddress()));
                }
            } catch (IOException closed) {
                // closed by the test
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        socket.close();
    }

    /**
     * Writes a big-endian NTP timestamp: 32 bits of seconds since 1900, then 32 bits of fraction.
     * For example, millis = 1500 gives seconds = 1 + offset and fraction = (500 << 32) / 1000 =
     * 0x80000000. The loop fills each field from its last byte back to its first, shifting both
     * values right by 8 each time.
     */
    private static void writeTimeStamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        // % binds tighter than <<, so the remainder is shifted before the division.
        long fraction = (millis % 1000 << 32) / 1000;
        for (int i = 3; i >= 0; i--, seconds >>= 8, fraction >>= 8) {
            buffer[offset + i] = (byte) seconds;
            buffer[offset + 4 + i] = (byte) fraction;
        }
    }
}
