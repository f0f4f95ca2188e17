/*
 * Runs UploadCache against a locally started AppServer, with three files supplied by an overridden
 * listFiles. configure sets the upload URL, a token, two zero values, the zip path and the age
 * limit in days. upload then deletes files older than the limit and sends the rest in zip batches,
 * and the server reports the batches it received for the token. A token unique to each run keeps
 * batches from other runs apart.
 */
package com.dorvadex.xianRead.upload2;

import com.torbedor.iReader.app.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes kb kilobytes of zeros and sets the modification time to noon of the given day in the
     * local zone, so each file's age is set by day.
     */
    File file(String name, int kb, LocalDate day) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), new byte[kb * 1024]);
        f.setLastModified(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        return f;
    }

    @Test
    public void expiredFilesAreDeletedAndTheRestUploadedInZipBatchesWithinTheCap() throws Exception {
        AppServer.start();
        LocalDate today = LocalDate.now();
        LocalDate lastOfPreviousMonth = today.withDayOfMonth(1).minusDays(1);
        // The limit is one more than today's day of month, so the last day of the previous month
        // is always within it. For example, on the 15th maxDays is 16: b is 15 days old and kept,
        // while old is 16 days old.
        int maxDays = today.getDayOfMonth() + 1;
        File a = file("a.log", 600, today);
        File b = file("b.log", 600, lastOfPreviousMonth);
        // A file exactly maxDays old counts as expired.
        File old = file("old.log", 1, today.minusDays(maxDays));
        String url = URL.URL_BASE_PHP + "/upload/cache";
        UploadCache cache = new UploadCache() {
            @Override
            protected List<File> listFiles() {
                return new java.util.ArrayList<>(Arrays.asList(a, b, old));
            }
        };
        String token = "device-" + System.nanoTime();
        cache.configure(url, token, 0, 0, new File(tmp.getRoot(), "batch.zip").getPath(), maxDays);
        cache.upload();

        assertFalse("expired", old.exists());
        assertTrue("within " + maxDays + " days", b.exists());
        try (InputStream in = new java.net.URL(url + "?token=" + token).openStream()) {
            JSONArray batches = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("body").getJSONArray("batches");
            // Each 600 KB file lands in its own batch, so together the two exceed what one batch
            // may hold.
            assertEquals("[[\"a.log\"],[\"b.log\"]]", batches.toString());
        }
        assertFalse("the last batch's zip is deleted", new File(tmp.getRoot(), "batch.zip").exists());
    }
}
