/*
 * Checks that PreRenderManager, built on a MyStrategyManager, pre-renders only sources close to
 * the playing one and drops engines whose first frame failed. The strategy manager builds its
 * source index after setStrategySources, so the test waits for all four entries before using the
 * index as the manager's position lookup. onSourceNear is called out of list order to show that
 * the choice depends on position, not on call order.
 */
package com.dorvadex.xianRead.prerender;

import com.bytedance.playerkit.player.volcengine.preload.MyStrategyManager;
import com.dorvadex.xianRead.source.PreRenderSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.bytedance.playerkit.player.volcengine.preload.MyStrategyManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PreRenderManagerTest {

    @Test
    public void onlySourcesWithinTwoOfThePlayingOneArePreRenderedAndAFailedRenderIsNotHandedOut() throws Exception {
        MyStrategyManager manager = new MyStrategyManager();
        List<PreRenderSource> list = Arrays.asList(new PreRenderSource("a", "http://v.example/a"),
                new PreRenderSource("b", ""), new PreRenderSource("c", "http://v.example/c"),
                new PreRenderSource("d", "http://v.example/d"));
        manager.setStrategySources(list, "a");
        await(() -> manager.getSourcesIndex().size() == 4);
        PreRenderManager pm = new PreRenderManager(manager);
        // getOrDefault maps an unknown vid to position 0, the same position as a.
        pm.init(RuntimeEnvironment.getApplication(), vid -> manager.getSourcesIndex().getOrDefault(vid, 0));
        pm.setCurrentVid("a");

        // d sits three positions from a, the current vid, so no engine is rendered for it.
        pm.onSourceNear(list.get(3));
        pm.onSourceNear(list.get(1));
        pm.onSourceNear(list.get(2));
        // c is two positions from a, which is within range, so it gets a rendered engine.
        await(() -> pm.getRenderedEngine("c") != null);
        // b's engine failed to render its first frame: released and dropped
        await(() -> pm.getRenderedEngine("b") == null);
        assertEquals(Boolean.FALSE, manager.getRenderSuccess().get("b"));
        assertNull("three away from the playing source", pm.getRenderedEngine("d"));

        // detachEngine hands the engine out and removes it, so a second lookup finds nothing.
        assertNotNull(pm.detachEngine("c"));
        assertNull(pm.getRenderedEngine("c"));
    }
}
