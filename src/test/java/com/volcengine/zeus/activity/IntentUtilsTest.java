/*
 * Checks that IntentUtils parks an intent's extras in memory and brings them back.
 * saveExtrasToMemory replaces the extras when setUseMemory marked the intent or when its plugin
 * asks for memory. restoreExtras puts them back once, and intents given the same parking value
 * still keep separate extras.
 */
package com.volcengine.zeus.activity;

import android.content.Intent;

import com.volcengine.zeus.Zeus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    @Test
    public void extrasParkInMemoryAndComeBackOnce() {
        Intent intent = new Intent().putExtra("book_id", 42);
        IntentUtils.setUseMemory(intent);
        IntentUtils.saveExtrasToMemory(intent, "reader_plugin");
        assertFalse(intent.hasExtra("book_id"));
        // The extras shrink to a single entry in place of book_id.
        assertEquals(1, intent.getExtras().size());

        IntentUtils.restoreExtras(intent);
        assertEquals(42, intent.getIntExtra("book_id", 0));

        // An intent that is not marked, for a plugin without the memory flag, keeps its extras
        // where they are.
        Intent plain = new Intent().putExtra("book_id", 7);
        IntentUtils.saveExtrasToMemory(plain, "reader_plugin");
        assertEquals(7, plain.getIntExtra("book_id", 0));

        Zeus.getPlugin("ad_plugin").mUseMemoryForActivityIntent = true;
        Intent flagged = new Intent().putExtra("slot", "s1");
        IntentUtils.saveExtrasToMemory(flagged, "ad_plugin");
        assertNull(flagged.getStringExtra("slot"));
        // The copy carries the same entry, but once the first restore has run it finds nothing, so
        // the extras come back only once.
        Intent again = new Intent(flagged);
        IntentUtils.restoreExtras(flagged);
        assertEquals("s1", flagged.getStringExtra("slot"));
        IntentUtils.restoreExtras(again);
        assertNull(again.getStringExtra("slot"));
    }

    @Test
    public void twoIntentsParkedInTheSameMillisecondKeepTheirOwnExtras() {
        // Both intents get the same zeus_use_memory value, as if parked in the same millisecond,
        // and each must still get its own book_id back.
        Intent first = new Intent().putExtra("book_id", 1).putExtra("zeus_use_memory", 5000L);
        Intent second = new Intent().putExtra("book_id", 2).putExtra("zeus_use_memory", 5000L);
        IntentUtils.saveExtrasToMemory(first, "reader_plugin");
        IntentUtils.saveExtrasToMemory(second, "reader_plugin");

        IntentUtils.restoreExtras(first);
        IntentUtils.restoreExtras(second);
        assertEquals(1, first.getIntExtra("book_id", 0));
        assertEquals(2, second.getIntExtra("book_id", 0));
    }
}
