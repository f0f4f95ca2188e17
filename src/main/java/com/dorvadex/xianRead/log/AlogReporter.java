/*
 * createResultJson builds one upload result as a JSON object, and saveLog appends a line of text
 * to the result file, so an object must be turned into a string before it is kept. saveLog is
 * synchronized on the class, so lines written from different threads do not interleave.
 */
package com.dorvadex.xianRead.log;

import android.util.Log;

import com.torbedor.iReader.app.APP;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** Keeps the results of the log uploads: one JSON line each in the app's file alog/upload_result.log. */
public class AlogReporter {

    public static JSONObject createResultJson(boolean success, int httpCode, Exception exception, JSONObject response) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success).put("http_code", httpCode).put("time", System.currentTimeMillis());
            if (exception != null) {
                json.put("error", String.valueOf(exception));
            }
            if (response != null) {
                json.put("response", response);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static synchronized void saveLog(String line) {
        File dir = new File(APP.getAppContext().getFilesDir(), "alog");
        // If the directory is missing and cannot be made, the line is dropped with no log.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // The true argument opens the file for appending, so earlier results stay.
        // Try-with-resources closes the writer even when write fails.
        try (Writer out = new FileWriter(new File(dir, "upload_result.log"), true)) {
            out.write(line + "\n");
        } catch (IOException e) {
            Log.e("AlogReporter", "can't keep the upload result", e);
        }
    }
}
