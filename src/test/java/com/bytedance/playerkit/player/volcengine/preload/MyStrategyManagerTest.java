/*
 * Tests MyStrategyManager and holds helpers that other tests import. sources builds
 * PreRenderSources whose urls are made from their vids. await polls a condition, and rendered
 * checks for an engine by vid.
 */
package com.bytedance.playerkit.player.volcengine.preload;

import com.dorvadex.xianRead.prerender.PreRenderManager;
import com.dorvadex.xianRead.source.PreRenderSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyStrategyManagerTest {

    public static List<PreRenderSource> sources(String... vids) {
        List<PreRenderSource> list = new ArrayList<>();
        for (String vid : vids) list.add(new PreRenderSource(vid, "http://v.example/" + vid + ".mp4"));
        return list;
    }

    /** Waits for the strategy threads, running the main looper, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds
        // in all. The final assert fails the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean rendered(PreRenderManager pm, String vid) {
        return pm.getRenderedEngine(vid) != null;
    }

    @Test
    public void theSourcesAfterThePlayingOneArePreloadedAndPreRenderedAndFollowThePlay() throws Exception {
        MyStrategyManager manager = new MyStrategyManager();
        manager.enable(1, 0, RuntimeEnvironment.getApplication());
        manager.setStrategySources(sources("a", "b", "c", "d", "e", "f"), "a");
        PreRenderManager pm = manager.getPreRenderManager();
        // With a playing, b and c are rendered and d is not, so the window is the two sources
        // after the playing one. getRenderSuccess records b as TRUE.
        await(() -> rendered(pm, "b") && rendered(pm, "c"));
        assertEquals(Boolean.TRUE, manager.getRenderSuccess().get("b"));
        assertNull("beyond the preload window", pm.getRenderedEngine("d"));

        // Playing e, index 4, renders f, the only source after it, and releases b and c.
        manager.changePlay("e");
        await(() -> rendered(pm, "f"));
        await(() -> !rendered(pm, "b") && !rendered(pm, "c"));
        assertEquals(4, manager.getPlayIndex());

        manager.clearAll();
        await(() -> !rendered(pm, "f"));
    }

    @Test
    public void changePlayToAnAppendedSourcePlaysAtItsPosition() throws Exception {
        MyStrategyManager manager = new MyStrategyManager();
        // There is no enable call here. The test only checks that changePlay finds d, appended by
        // addStrategySources, at index 3.
        manager.setStrategySources(sources("a", "b"), "a");
        manager.addStrategySources(sources("c", "d"));
        manager.changePlay("d");
        await(() -> manager.getPlayIndex() == 3);
    }
}
