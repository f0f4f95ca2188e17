/*
 * Tests AlogUploadCallback, built with a one-element int array and a listener. Each onResult is
 * written as a line to alog/upload_result.log. A first failure is held back. The second failure
 * reaches the listener and leaves one apm_event_stats_alog_fail file in the crash directory.
 */
package com.dorvadex.xianRead.alog;

import android.content.Context;

import com.torbedor.iReader.crashcollect.CrashHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlogUploadCallbackTest {

    @Test
    public void eachResultIsLoggedAndAFailureIsAnsweredAndReportedOnTheSecondAttempt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // CrashHandler is initialised first because the failure report is checked for under the
        // crash directory.
        CrashHandler.getInstance().init(app, true);
        List<String> answers = new ArrayList<>();
        AlogUploadCallback callback = new AlogUploadCallback(new int[1], (success, result) -> answers.add(success + " " + result.optInt("http_code")));

        callback.onResult(false, 500, new IOException("HTTP 500"), null);
        assertTrue("a first failure is retried", answers.isEmpty());
        callback.onResult(false, 502, new IOException("HTTP 502"), new JSONObject().put("msg", "bad gateway"));
        assertEquals("[false 502]", answers.toString());

        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "alog/upload_result.log").toPath());
        assertEquals(2, lines.size());
        // The second log line keeps the server's response under response, so its msg is bad
        // gateway.
        assertEquals("bad gateway", new JSONObject(lines.get(1)).getJSONObject("response").getString("msg"));
        String[] crashes = new File(app.getFilesDir(), "crash").list((dir, name) -> name.startsWith("apm_event_stats_alog_fail"));
        assertEquals(1, crashes.length);
    }
}
