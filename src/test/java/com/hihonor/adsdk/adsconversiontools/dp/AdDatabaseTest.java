/*
 * Checks that AdDatabase.getInstance returns the same database on each call for one application,
 * that the database exposes a track DAO, and that its open helper creates a table named AdTrack in
 * a file named AdsConversionTools.db.
 */
package com.hihonor.adsdk.adsconversiontools.dp;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdDatabaseTest {

    @Test
    public void oneDatabaseWithTheTrackTableAndItsDao() {
        Application app = RuntimeEnvironment.getApplication();
        AdDatabase db = AdDatabase.getInstance(app);
        assertSame(db, AdDatabase.getInstance(app));
        assertNotNull(db.getAdTrackDao());
        // Querying sqlite_master through the writable database forces the file to open and its
        // schema to be built, so a count of one proves the AdTrack table exists.
        try (Cursor c = db.getOpenHelper().getWritableDatabase()
                .query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new Object[]{"AdTrack"})) {
            assertEquals(1, c.getCount());
        }
        assertEquals("AdsConversionTools.db", db.getOpenHelper().getDatabaseName());
    }
}
