/*
 * Drives the CrashDispatcher singleton through three entry points. process fills a report for one
 * crash type, and processWithListener does the same while reporting numbered steps to a listener.
 * buildReport packs several filled reports into one object with a device header. Each report's
 * content is read back through the JSONObject that Oooo0() returns.
 */
package com.dorvadex.xianRead.crash;

import com.apm.insight.CrashType;
import com.apm.insight.entity.OooO00o;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashDispatcherTest {

    @Test
    public void reportsAreCompletedByTheirTypesCollectorAndPackedWithADeviceHeader() throws Exception {
        CrashDispatcher dispatcher = CrashDispatcher.getInstance();
        // An ANR report gets its type, package, channel and app version as top-level fields but no
        // header object.
        OooO00o anr = dispatcher.process(CrashType.ANR, new OooO00o());
        JSONObject json = anr.Oooo0();
        assertEquals("ANR", json.getString("crash_type"));
        assertEquals("com.dorvadex.xianRead", json.getString("package"));
        assertEquals("100", json.getString("channel"));
        assertEquals("1.0", json.getString("app_version"));
        assertFalse(json.has("header"));

        List<Integer> steps = new ArrayList<>();
        OooO00o portrait = new OooO00o();
        // processWithListener returns the same report object it was given and calls the listener
        // with steps 0, 1 and 2 in that order; this PORTRAIT report, unlike the ANR one, also
        // gains a header holding the package.
        assertSame(portrait, dispatcher.processWithListener(CrashType.PORTRAIT, portrait, (i, r) -> steps.add(i), true));
        assertEquals(Arrays.asList(0, 1, 2), steps);
        assertEquals("PORTRAIT", portrait.Oooo0().getString("crash_type"));
        assertTrue(portrait.Oooo0().getJSONObject("header").has("package"));

        OooO00o untyped = new OooO00o();
        // A null crash type is accepted and leaves crash_type unset rather than failing.
        assertFalse(dispatcher.process(null, untyped).Oooo0().has("crash_type"));

        JSONArray filters = new JSONArray().put("anr");
        // Both reports end up in data in the order given. The filter array is stored under
        // all_data as the same instance, not a copy.
        JSONObject pack = dispatcher.buildReport(Arrays.asList(anr, portrait), filters).Oooo0();
        assertEquals(2, pack.getJSONArray("data").length());
        assertEquals("ANR", pack.getJSONArray("data").getJSONObject(0).getString("crash_type"));
        assertSame(filters, pack.get("all_data"));
        JSONObject header = pack.getJSONObject("header");
        for (String key : new String[]{"package", "os", "device_model", "cpu_abi", "language", "timezone"}) {
            assertTrue(key, header.has(key));
        }
        // An empty list of reports yields null instead of an empty pack.
        assertNull(dispatcher.buildReport(new ArrayList<>(), filters));
    }
}
