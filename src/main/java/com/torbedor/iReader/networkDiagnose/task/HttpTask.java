/*
 * Requests the configured address with ten-second connect and read limits, reads the whole body
 * into memory, and returns it decoded as UTF-8 with the time elapsed since start.
 */
package com.torbedor.iReader.networkDiagnose.task;

import android.os.SystemClock;

import com.torbedor.iReader.networkDiagnose.item.HttpDiagnoseResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a page: its text; a status other than 2xx fails. */
public class HttpTask extends DiagnoseTask<HttpDiagnoseResult> {

    private static final int TIMEOUT_MS = 10000;

    private final String mUrl;

    public HttpTask(TaskListener<HttpDiagnoseResult> listener, String url) {
        super(listener);
        mUrl = url;
    }

    @Override
    protected HttpDiagnoseResult diagnose(long start) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // getResponseCode sends the request; integer division maps 200 to 299 onto 2, so 301
            // or 404 throw and the body is never read.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            // start must be an elapsedRealtime reading, since the duration is the difference of
            // two readings.
            return new HttpDiagnoseResult(out.toString("UTF-8"), SystemClock.elapsedRealtime() - start);
        } finally {
            connection.disconnect();
        }
    }
}
