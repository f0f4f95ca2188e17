/*
 * Checks that BEvent calls reach the analytics SDK's tracked-event list with their names and
 * properties, that click extras are nested, and that EventTracker drops an event with no name.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.support.v4.util.ArrayMap;

import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.iReader.adThird.EventTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BEventTest {

    /**
     * Returns the newest tracked event. The list grows across calls, so each check reads the last
     * entry right after making its call.
     */
    private static JSONObject last() {
        List<JSONObject> events = SensorsDataAPI.sharedInstance().getTrackedEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void eventsCarryTheirParametersAndClickExtras() throws Exception {
        ArrayMap<String, String> para = new ArrayMap<>();
        para.put("tg", "2");
        BEvent.event("cldshel_bkDel", para);
        assertEquals("cldshel_bkDel", last().getString("event"));
        assertEquals("2", last().getJSONObject("properties").getString("tg"));

        BEvent.event("exit_login");
        // Without a parameter map, the event still carries a properties object, and it is empty.
        assertEquals(0, last().getJSONObject("properties").length());

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "upload_list");
        map.put("cli_res_type", "clear");
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("bk_type", "1");
        // The click map's entries sit at the top level of properties, while the extras map is
        // nested under properties.ext.
        BEvent.clickEvent(map, true, ext);
        JSONObject click = last().getJSONObject("properties");
        assertEquals("clear", click.getString("cli_res_type"));
        assertEquals("1", click.getJSONObject("ext").getString("bk_type"));

        // The list size is compared here instead of the last event, because a dropped event leaves
        // the list as it was.
        int before = SensorsDataAPI.sharedInstance().getTrackedEvents().size();
        EventTracker.track(null, new JSONObject());
        assertEquals("a nameless event is dropped", before, SensorsDataAPI.sharedInstance().getTrackedEvents().size());
    }
}
