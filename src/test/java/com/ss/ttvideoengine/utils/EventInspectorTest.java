/*
 * Checks that EventInspector keeps the most recent event name and, while a StrategyCenter listener
 * is set, forwards each new event to it with type 31207.
 */
package com.ss.ttvideoengine.utils;

import com.ss.ttvideoengine.strategrycenter.StrategyCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventInspectorTest {

    @Test
    public void lastEventIsKeptAndHandedToTheEnabledStrategyCentre() {
        List<String> handed = new ArrayList<>();
        EventInspector.getInstance().setEvent("feed_scroll");
        assertEquals("feed_scroll", EventInspector.getInstance().getEvent());

        StrategyCenter.getInstance().setListener((type, event) -> handed.add(type + ":" + event));
        try {
            EventInspector.getInstance().setEvent("play_start");
        } finally {
            // The listener is cleared in finally so it does not stay on the instance from
            // StrategyCenter.getInstance after this test.
            StrategyCenter.getInstance().setListener(null);
        }
        // Only the event set while the listener was attached reaches it; feed_scroll, which was
        // set earlier, does not.
        assertEquals(Arrays.asList("31207:play_start"), handed);
        assertEquals("play_start", EventInspector.getInstance().getEvent());
    }
}
