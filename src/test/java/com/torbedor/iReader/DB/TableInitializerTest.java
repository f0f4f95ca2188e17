/*
 * Calls every ensure method twice, then checks that all eight tables exist. It also checks how
 * resetCreateFlags changes the creation flags kept in SPHelperTemp.
 */
package com.torbedor.iReader.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tables made on demand exist after their ensure call; the second call records it. */
@RunWith(RobolectricTestRunner.class)
public class TableInitializerTest {

    @Test
    public void tablesAreMadeOnceAndTheFlagsFollow() {
        String[] tables = {"batch_download", "sign", "paragrahIdea", "percentIdea", "channel", "relation", "editor_pack", "editor_emot"};
        // The second round runs each ensure method on a table that already exists and must pass
        // without error.
        for (int round = 0; round < 2; round++) {
            TableInitializer.ensureBatchDownloadTable();
            TableInitializer.ensureSignTable();
            TableInitializer.ensureIdeaTable();
            TableInitializer.ensurePercentIdeaTable();
            TableInitializer.ensureChannelTable();
            TableInitializer.ensureRelationTable();
            TableInitializer.ensureEditorPackTable();
            TableInitializer.ensureEditorEmotTable();
        }
        for (String table : tables) {
            assertTrue(table, DBAdapter.getInstance().isTBExist(table));
        }
        assertTrue(SPHelperTemp.getInstance().getBoolean(TableInitializer.CREATE_IDEA_FLAG, false));
        // resetCreateFlags clears the idea flag, but the channel flag stays set, as the last
        // assertion shows.
        TableInitializer.resetCreateFlags();
        assertFalse(SPHelperTemp.getInstance().getBoolean(TableInitializer.CREATE_IDEA_FLAG, false));
        assertTrue(SPHelperTemp.getInstance().getBoolean(TableInitializer.CREATE_CHANNEL_FLAG, false));
    }
}
