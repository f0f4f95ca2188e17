/*
 * Tests DsStrategyManager, which keeps sources, a preload and a PreRenderManager for each page key
 * such as feed. The work runs on other threads, so each step is followed by await from
 * MyStrategyManagerTest. That helper polls a condition while it runs the main looper. rendered is
 * true when the page's PreRenderManager holds an engine for the vid.
 */
package com.bytedance.playerkit.player.volcengine.daishu.preload;

import android.content.Context;

import com.dorvadex.xianRead.prerender.PreRenderManager;
import com.dorvadex.xianRead.source.PreRenderSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bytedance.playerkit.player.volcengine.preload.MyStrategyManagerTest.await;
import static com.bytedance.playerkit.player.volcengine.preload.MyStrategyManagerTest.sources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DsStrategyManagerTest {
    final Context app = RuntimeEnvironment.getApplication();

    static boolean rendered(PreRenderManager pm, String vid) {
        return pm.getRenderedEngine(vid) != null;
    }

    @Test
    public void aPageIsPreloadedAndPreRenderedAroundItsPlayAndCanBeCancelledAndCleared() throws Exception {
        DsStrategyManager ds = new DsStrategyManager();
        ds.enable(1, 0, app, "feed");
        ds.setStrategySources(sources("a", "b", "c", "d", "e"), "a", "feed");
        PreRenderManager feed = ds.getPreRenderManager("feed");
        // With a playing, the test waits for b and c, the two sources after it, to be rendered.
        await(() -> rendered(feed, "b") && rendered(feed, "c"));

        // Moving play to c, which is index 2 of a to e, shifts the rendered pair to d and e.
        ds.changePlay("c", "feed");
        await(() -> rendered(feed, "d") && rendered(feed, "e"));
        assertEquals(2, ds.getPlayIndex());
        // A source preloaded on its own, outside the list, is rendered as well.
        ds.preLoad(new PreRenderSource("x", "http://v.example/x.mp4"), "feed", 800);
        await(() -> rendered(feed, "x"));

        // updateUrl finds e by its vid and replaces the url at index 4 of the page's list.
        ds.updateUrl(new PreRenderSource("e", "http://v.example/e-hd.mp4"), "e", "feed");
        assertEquals("http://v.example/e-hd.mp4", ds.getStrategySources("feed").get(4).url());

        // Cancelling releases the rendered engines. clearAll then drops the page's sources and
        // preload, so both getters return null.
        ds.cancelPreLoad("feed");
        await(() -> !rendered(feed, "d") && !rendered(feed, "e"));
        ds.clearAll("feed");
        await(() -> ds.getStrategySources("feed") == null && ds.getStrategyPreload("feed") == null);
    }

    @Test
    public void updateUrlOfAPreLoadedSourceReplacesItNotTheFirst() throws Exception {
        DsStrategyManager ds = new DsStrategyManager();
        ds.setStrategySources(sources("a", "b"), "a", "feed");
        await(() -> ds.getStrategySources("feed").size() == 2);
        ds.preLoad(new PreRenderSource("x", "http://v.example/x.mp4"), "feed", 800);
        await(() -> ds.getStrategySources("feed").size() == 3);

        // preLoad appended x at index 2. updateUrl on x must change that entry and leave index 0,
        // a, untouched.
        ds.updateUrl(new PreRenderSource("x", "http://v.example/x-hd.mp4"), "x", "feed");
        assertEquals("http://v.example/a.mp4", ds.getStrategySources("feed").get(0).url());
        assertEquals("http://v.example/x-hd.mp4", ds.getStrategySources("feed").get(2).url());
    }

    @Test
    public void leavingAPageReleasesThatPagesEnginesNotTheNewPages() throws Exception {
        DsStrategyManager ds = new DsStrategyManager();
        ds.enable(1, 0, app, "B");
        ds.setStrategySources(sources("p", "q"), "p", "B");
        PreRenderManager b = ds.getPreRenderManager("B");
        await(() -> rendered(b, "q"));
        ds.enable(1, 0, app, "A");
        ds.setStrategySources(sources("a", "b"), "a", "A");
        PreRenderManager a = ds.getPreRenderManager("A");
        await(() -> rendered(a, "b"));

        // Switching to page B releases page A's engines and keeps B's. An unknown page key gets no
        // PreRenderManager.
        ds.updatePage("B");
        await(() -> !rendered(a, "b"));
        assertEquals(true, rendered(b, "q"));
        assertNull(ds.getPreRenderManager("C"));
    }
}
