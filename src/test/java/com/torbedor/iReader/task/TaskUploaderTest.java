/*
 * Seeds the task database's feature, history, upload and read_time tables with rows for user u1,
 * builds the upload payloads and reads them back through the reply parser. It also checks the
 * request parameters with their signature, and which replies count as a successful upload.
 */
package com.torbedor.iReader.task;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.app.did.provider.InstallIdProvider;
import com.torbedor.iReader.DB.TaskDBAdapter;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Task and reading-time upload payloads from the task database, their signed parameters, the reply check. */
@RunWith(RobolectricTestRunner.class)
public class TaskUploaderTest {

    @Test
    public void payloadsCarryFlagsHistoryRecordsAndReadingTime() throws Exception {
        SQLiteDatabase db = TaskDBAdapter.getInstance().getWritableDatabase();
        db.execSQL("INSERT INTO feature (slot, flags) VALUES (0, 5)");
        db.execSQL("INSERT INTO history (user_name, data) VALUES ('u1', '{\"task\":\"read10\"}')");
        db.execSQL("INSERT INTO upload (user_name, unique_key, data) VALUES ('u1', 'daily', '{\"done\":1}')");
        db.execSQL("INSERT INTO read_time (user_name, day, book_id, format, read_time) VALUES ('u1', '2024-05-02', '1002', 'epub', 600)");
        // Eye protection is switched on in the read config so that its flag joins the stored ones
        // in the payload.
        ConfigMgr.getInstance().getReadConfig().mProtectEyes = true;

        // Parsing the built payload with parseResponseData gives plain JSON to inspect.
        JSONObject feature = TaskUploader.parseResponseData(TaskUploader.buildFeatureUploadPayload("u1", "daily"));
        // The upload row stored under key daily shows up in the d1 list.
        assertEquals(1, feature.getJSONArray("d1").getJSONObject(0).getInt("done"));
        // the flags (features 1 and 3, and protect-eyes 4 now on) and the history go with it
        assertEquals(13, feature.getJSONObject("history").getLong("e1"));
        assertEquals("read10", feature.getJSONObject("history").getJSONArray("d1").getJSONObject(0).getString("task"));

        JSONObject read = TaskUploader.parseResponseData(TaskUploader.buildReadUploadPayload("u1"));
        // Reading time is grouped by day, each day holding a d1 list with the book id as bid and
        // the stored read_time as time.
        JSONObject day = read.getJSONObject("2024-05-02").getJSONArray("d1").getJSONObject(0);
        assertEquals("1002", day.getString("bid"));
        assertEquals(600, day.getLong("time"));

        // The parameters carry the install id as alias, a fixed platform id, and a sign of 32
        // lowercase hex digits.
        Map<String, String> params = TaskUploader.buildUploadParams("u1", "[]");
        assertEquals(InstallIdProvider.INSTANCE.getInstallId(), params.get("alias"));
        assertEquals("501656", params.get("platformId"));
        assertTrue(params.get("sign").matches("[0-9a-f]{32}"));

        // Only code 0 counts as success; another code, or a body that is not JSON, gives false
        // without throwing.
        assertTrue(TaskUploader.isUploadSuccess("{\"code\":0}"));
        assertFalse(TaskUploader.isUploadSuccess("{\"code\":3}"));
        assertFalse(TaskUploader.isUploadSuccess("<html>"));
    }
}
