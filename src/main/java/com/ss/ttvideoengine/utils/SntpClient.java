/*
 * Queries an NTP server over UDP once per call and stores the corrected wall-clock time.
 * requestTime resolves a host name and hands off to requestTimeFromAddress, which builds a 48-byte
 * client packet, stamps it with writeTimestamp, sends it, then decodes the reply in the same
 * buffer with readTimestamp and readUnsignedInt and checks it with validateReply. On success three
 * fields are set together and read through the getters; on any failure they keep their earlier
 * values.
 */
package com.ss.ttvideoengine.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class SntpClient {
    private long ntpTime;
    private long cachedElapsedRealtime;
    private long roundTripDelay;

    private static final String TAG = "SntpClient";

    private static class InvalidServerReplyException extends Exception {
        public InvalidServerReplyException(String message) {
            super(message);
        }
    }

    /**
     * Encodes milliseconds since 1970 in the 64-bit NTP form: 32 big-endian bits of seconds since
     * 1900, then a 32-bit binary fraction of a second; a zero time becomes eight zero bytes, which
     * readTimestamp turns back into 0.
     */
    private void writeTimestamp(byte[] buffer, int offset, long time) {
        if (time == 0) {
            Arrays.fill(buffer, offset, offset + 8, (byte) 0x00);
            return;
        }

        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;

        // seconds between 1900-01-01 (NTP epoch) and 1970-01-01
        seconds += 0x83AA7E80L;

        // Scales the leftover milliseconds to units of 2^-32 seconds, so 500 ms gives 500 * 2^32 /
        // 1000 = 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000L;

        buffer[offset++] = (byte)(seconds >> 24);
        buffer[offset++] = (byte)(seconds >> 16);
        buffer[offset++] = (byte)(seconds >> 8);
        buffer[offset++] = (byte)(seconds >> 0);

        buffer[offset++] = (byte)(fraction >> 24);
        buffer[offset++] = (byte)(fraction >> 16);
        buffer[offset++] = (byte)(fraction >> 8);

        // low-order fraction byte is filled with random noise
        double rand = Math.random();
        buffer[offset] = (byte)(rand * 0xFF);
    }

    /**
     * Rejects a reply whose leap indicator marks the server unsynchronized, whose mode is neither
     * server (4) nor broadcast (5), whose stratum is outside 1 to 15, or whose transmit time is
     * zero; requestTimeFromAddress catches the exception and returns false.
     */
    private static void validateReply(byte leap, byte mode, int stratum, long transmitTime) throws InvalidServerReplyException {
        if (leap == 0x3) {
            throw new InvalidServerReplyException("unsynchronized server");
        }
        if ((mode != 0x4) && (mode != 0x5)) {
            throw new InvalidServerReplyException("untrusted mode: " + mode);
        }
        if ((stratum == 0) || (stratum > 15)) {
            throw new InvalidServerReplyException("untrusted stratum: " + stratum);
        }
        if (transmitTime == 0) {
            throw new InvalidServerReplyException("zero transmitTime");
        }
    }

    /**
     * Inverse of writeTimestamp, truncating to whole milliseconds, so a fraction of 0x80000000
     * reads as 500 ms; all-zero seconds and fraction read as 0.
     */
    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);

        if ((seconds == 0) && (fraction == 0)) {
            return 0;
        }

        return ((seconds - 0x83AA7E80L) * 1000L) +
                (fraction * 1000L / 0x100000000L);
    }

    /**
     * Reads four bytes as a big-endian unsigned 32-bit value held in a long, so values above
     * Integer.MAX_VALUE stay positive.
     */
    private long readUnsignedInt(byte[] buffer, int offset) {
        int value1 = buffer[offset];
        int value2 = buffer[offset + 1];
        int value3 = buffer[offset + 2];
        int value4 = buffer[offset + 3];

        // Java bytes are signed, so negative ones are mapped back to 128..255; 0xFF read as -1
        // becomes 0x7F + 0x80 = 255.
        value1 = ((value1 & 0x80) == 0x80) ? (value1 & 0x7F) + 0x80 : value1;
        value2 = ((value2 & 0x80) == 0x80) ? (value2 & 0x7F) + 0x80 : value2;
        value3 = ((value3 & 0x80) == 0x80) ? (value3 & 0x7F) + 0x80 : value3;
        value4 = ((value4 & 0x80) == 0x80) ? (value4 & 0x7F) + 0x80 : value4;

        return ((long)(value1) << 24L) +
                ((long)(value2) << 16L) +
                ((long)(value3) << 8L) +
                ((long)(value4));
    }

    public long getNtpTime() {
        return ntpTime;
    }

    /**
     * The elapsedRealtime reading taken at the same instant ntpTime describes, so the two can be
     * combined to project the time forward.
     */
    public long getCachedElapsedRealtime() {
        return cachedElapsedRealtime;
    }

    public long getRoundTripDelay() {
        return roundTripDelay;
    }

    private static final int NTP_PORT = 123;
    /**
     * A failed host lookup is logged and returns false before any packet is sent; timeOut becomes
     * the socket read timeout in milliseconds.
     */
    public boolean requestTime(String host, int timeOut) {
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (Exception e) {
            EngineLog.e(e);
            return false;
        }
        return requestTimeFromAddress(address, NTP_PORT, timeOut);
    }

    private static final int NTP_RECEIVE_OFFSET = 32;
    private static final int NTP_ORIGINATE_OFFSET = 24;
    private static final int NTP_TRANSMIT_OFFSET = 40;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int LEAP_UNSYNCHRONIZED = 3;
    private static final int MODE_SERVER = 4;
    private static final int MODE_BROADCAST = 5;
    private static final int MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;

    private static final int MIN_STRATUM = 0;
    private static final int MAX_STRATUM = 15;

    private static final long NTP_EPOCH_OFFSET = 0x83AA7E80L;
    public boolean requestTimeFromAddress(InetAddress address, int port, int timeOut) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeOut);
            byte[] ntpMessage = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(ntpMessage, ntpMessage.length, address, port);

            // LI = 0, VN = 3, Mode = client
            ntpMessage[0] = (byte)(MODE_CLIENT | (NTP_VERSION << 3));

            // The wall-clock value goes into the packet, while the monotonic reading measures the
            // exchange, so a clock change during the request does not skew the result.
            long requestTicks = System.currentTimeMillis();
            long requestTime = SystemClock.elapsedRealtime();
            writeTimestamp(ntpMessage, NTP_TRANSMIT_OFFSET, requestTicks);
            socket.send(request);

            // The reply overwrites the request in the same buffer; the server's originate field
            // echoes the transmit time sent above.
            DatagramPacket response = new DatagramPacket(ntpMessage, ntpMessage.length);
            socket.receive(response);

            long responseTime = SystemClock.elapsedRealtime();
            // Local receive time is rebuilt as the request's wall clock plus the monotonic time
            // that elapsed.
            long responseTicks = requestTicks + (responseTime - requestTime);

            int leap = ((ntpMessage[0] >> 6) & 0x3);
            int mode = (ntpMessage[0] & 0x7);
            int stratum = (ntpMessage[1] & 0xff);

            long originateTime = readTimestamp(ntpMessage, NTP_ORIGINATE_OFFSET);
            long receiveTime = readTimestamp(ntpMessage, NTP_RECEIVE_OFFSET);
            long transmitTime = readTimestamp(ntpMessage, NTP_TRANSMIT_OFFSET);

            validateReply((byte)leap,(byte)mode, stratum, transmitTime);

            // Example: request at 1000 and reply at 1100 local, server receive 1040 and transmit
            // 1050, gives a round trip of 100 - 10 = 90 ms, an offset of (40 - 50) / 2 = -5 ms,
            // and an ntpTime of 1095.
            long roundTrip = (responseTicks - requestTicks) - (transmitTime - receiveTime);
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTicks)) / 2;

            EngineLog.i(TAG, "requestTime round trip: " + roundTrip + "ms, clock offset: " + clockOffset + "ms");

            ntpTime = responseTicks + clockOffset;
            cachedElapsedRealtime = responseTime;
            roundTripDelay = roundTrip;
            return true;
        } catch (Exception e) {
            EngineLog.e(e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return false;
    }
}
