/*
 * Makes one blocking POST per call with the body sent as a zip, so the calling thread waits until
 * the answer or a timeout; every I/O failure becomes -1.
 */
package com.dorvadex.xianRead.upload2;

import android.net.Uri;

import com.torbedor.iReader.tools.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a file's bytes to an upload address, the uploader's token added as its parameter "token"; answers the HTTP
 * code, -1 when none came.
 */
public class Uploader {

    /**
     * Connecting and reading each wait up to 15 s.
     */
    private static final int TIMEOUT_MS = 15000;

    public int upload(String url, String token, byte[] data) {
        HttpURLConnection connection = null;
        try {
            // The token is URL-encoded before it is added, so an & or = in it stays inside its one
            // parameter.
            connection = (HttpURLConnection) new URL(Util.pinUrlParam(url, "token=" + Uri.encode(token))).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/zip");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            // A 4xx or 5xx answer comes back as its code, not as -1.
            return connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
