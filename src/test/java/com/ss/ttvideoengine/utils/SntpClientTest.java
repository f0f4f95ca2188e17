/*
 * Tests SntpClient against a loopback UDP server that answers one request with timestamps an hour
 * ahead of local time. put writes a millisecond time as a 64-bit NTP timestamp, and server builds
 * the reply on a background thread. A reply with stratum 2 is accepted with the server's time and
 * a non-negative round trip, while a reply with stratum 0 is refused and leaves the time at zero.
 */
package com.ss.ttvideoengine.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SntpClientTest {
    static final long HOUR = 3600_000L;

    static void put(byte[] b, int off, long ms) {
        long sec = ms / 1000 + 0x83AA7E80L;
        // The fraction is the millisecond remainder scaled to 32 bits: 500 ms gives 500 * 2^32 /
        // 1000 = 0x80000000. Multiplying before dividing keeps the precision, and the product
        // still fits in a long.
        long frac = (ms % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            // Both 32-bit words are written big-endian, highest byte first.
            b[off + i] = (byte) (sec >> (24 - 8 * i));
            b[off + 4 + i] = (byte) (frac >> (24 - 8 * i));
        }
    }

    /** A one-shot server on the loopback whose clock runs an hour ahead. */
    static DatagramSocket server(final int stratum) throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back with getLocalPort.
        final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                byte[] b = new byte[48];
                DatagramPacket request = new DatagramPacket(b, b.length);
                socket.receive(request);
                // The request's transmit timestamp, bytes 40 to 47, is echoed into the originate
                // field at byte 24, as a reply is expected to carry it.
                System.arraycopy(b, 40, b, 24, 8);
                // The first byte packs version 3 into bits 3 to 5 and mode 4, server, into the low
                // three bits.
                b[0] = (byte) ((3 << 3) | 4);
                b[1] = (byte) stratum;
                long now = System.currentTimeMillis() + HOUR;
                put(b, 32, now);
                // Receive and transmit times are the same instant, so the server's processing time
                // counts as zero.
                put(b, 40, now);
                socket.send(new DatagramPacket(b, b.length, request.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }).start();
        return socket;
    }

    @Test
    public void requestTimeTakesTheServersClockAndRoundTrip() throws Exception {
        DatagramSocket socket = server(2);
        SntpClient client = new SntpClient();
        assertTrue(client.requestTimeFromAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort(), 3000));
        socket.close();
        // The five-second tolerance absorbs the round trip and thread scheduling.
        assertEquals(System.currentTimeMillis() + HOUR, client.getNtpTime(), 5000);
        assertTrue(client.getRoundTripDelay() >= 0);
    }

    @Test
    public void untrustedServerIsRefused() throws Exception {
        DatagramSocket socket = server(0);
        SntpClient client = new SntpClient();
        assertFalse(client.requestTimeFromAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort(), 3000));
        socket.close();
        // After a refused reply the client keeps no time and reports 0.
        assertEquals(0, client.getNtpTime());
    }
}
