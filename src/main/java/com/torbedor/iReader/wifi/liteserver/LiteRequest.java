package com.torbedor.iReader.wifi.liteserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One HTTP request a client sent the lite server over a socket: its request line and headers are read at once, its
 * body (Content-Length bytes) when asked for.
 */
public class LiteRequest {

    private final Socket mSocket;
    private final InputStream mIn;
    private final String mMethod;
    private final String mPath;
    private final Map<String, String> mHeaders = new HashMap<>();
    private Body mBody;

    /** Told, while a body is read, how many of its bytes have come so far. */
    public interface Progress {
        void onRead(long read, long length);
    }

    /** The body of a request. */
    public class Body {
        private byte[] mBytes;

        /** progress (when not null) is told after each piece of the body that comes. */
        public byte[] readBytes(Progress progress) throws IOException {
            if (mBytes == null) {
                int length = Integer.parseInt(getHeader("content-length", "0"));
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read = 0;
                while (read < length) {
                    int n = mIn.read(buffer, 0, Math.min(buffer.length, length - read));
                    if (n < 0) {
                        throw new IOException("body cut short at " + read + " of " + length);
                    }
                    body.write(buffer, 0, n);
                    read += n;
                    if (progress != null) {
                        progress.onRead(read, length);
                    }
                }
                mBytes = body.toByteArray();
            }
            return mBytes;
        }

        public String readText() throws IOException {
            return new String(readBytes(null), StandardCharsets.UTF_8);
        }
    }

    public LiteRequest(Socket socket) throws IOException {
        mSocket = socket;
        mIn = socket.getInputStream();
        String[] requestLine = readLine().split(" ");
        if (requestLine.length < 2) {
            throw new IOException("not an HTTP request");
        }
        mMethod = requestLine[0];
        mPath = requestLine[1];
        for (String line = readLine(); !line.isEmpty(); line = readLine()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                mHeaders.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
    }

    public String getMethod() {
        return mMethod;
    }

    /** The path with its query, as the request line gives it. */
    public String getPath() {
        return mPath;
    }

    /** A header's value (names in any case), or otherwise. */
    public String getHeader(String name, String otherwise) {
        String value = mHeaders.get(name.toLowerCase(Locale.ROOT));
        return value != null ? value : otherwise;
    }

    public Body getBody() {
        if (mBody == null) {
            mBody = new Body();
        }
        return mBody;
    }

    public Socket getSocket() {
        return mSocket;
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = mIn.read(); c != '\n'; c = mIn.read()) {
            if (c < 0) {
                throw new IOException("request cut short");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }
}
