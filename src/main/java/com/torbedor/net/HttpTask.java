/*
 * Runs one HTTP request on a worker thread. fetch() opens an HttpURLConnection, sends the body if
 * there is one, checks the status and reads the whole response into memory; run() then delivers
 * the result as listener events. cancel() is called from another thread: it sets the flag and
 * disconnects the open connection, which makes blocking I/O in fetch() fail. deliver() drops every
 * event once the flag is set. Both shared fields are volatile for this cross-thread use.
 */
package com.torbedor.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request of an HttpChannel, run on its worker thread. Any status but 2xx, like a network error, ends in
 * event 0.
 */
public class HttpTask implements Runnable {

    /**
     * Fifteen seconds, used both for connecting and for each read.
     */
    private static final int TIMEOUT_MS = 15000;

    private final HttpEventListener listener;
    private final String method;
    private final String url;
    private final byte[] body;
    private final String contentType;
    /**
     * Set once by cancel() and read by deliver() on the worker thread.
     */
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    HttpTask(HttpEventListener listener, String method, String url, byte[] body, String contentType) {
        this.listener = listener;
        this.method = method;
        this.url = url;
        this.body = body;
        this.contentType = contentType;
    }

    void cancel() {
        cancelled = true;
        // Reads the volatile field once. If the connection is not open yet, the flag alone stops
        // the later events.
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    @Override
    public void run() {
        byte[] data;
        try {
            data = fetch();
        } catch (Exception e) {
            // String.valueOf gives the exception class and its message, for example
            // "java.io.IOException: HTTP 404 for <url>".
            deliver(0, String.valueOf(e));
            return;
        } finally {
            // Runs on success and on failure alike, so the connection is closed either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Bytes are delivered first, then the same body decoded as UTF-8.
        deliver(6, data);
        deliver(5, new String(data, StandardCharsets.UTF_8));
    }

    private byte[] fetch() throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method);
        // A GET has a null body, so nothing is written and no Content-Type is set.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        // Integer division keeps the hundreds digit. For example, 204 gives 2 and passes, while
        // 304 gives 3 and fails.
        if (status / 100 != 2) {
            throw new IOException("HTTP " + status + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in blocks of up to 8192 bytes until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void deliver(int event, Object data) {
        // After cancel() or without a listener, the event is dropped.
        if (!cancelled && listener != null) {
            listener.onHttpEvent(this, event, data);
        }
    }
}
