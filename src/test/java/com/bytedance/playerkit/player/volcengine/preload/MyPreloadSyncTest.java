/*
 * Tests MyPreloadSync, which preloads its sources one after another and reports each result
 * through a listener. The listener records the result code and the vid, and marks any call made
 * off the main thread. await polls until the expected count arrives, for at most about one second.
 * It then waits 50 ms more and idles again, so any extra result would still show up.
 */
package com.bytedance.playerkit.player.volcengine.preload;

import android.os.Looper;

import com.dorvadex.xianRead.source.PreRenderSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyPreloadSyncTest {
    final List<String> results = new ArrayList<>();

    MyPreloadSync sync(PreRenderSource... sources) {
        MyPreloadSync sync = new MyPreloadSync(Arrays.asList(sources), 512);
        sync.setListener((result, vid, source) -> {
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            results.add(result + ":" + vid + (main ? "" : " off main"));
        });
        return sync;
    }

    void await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sourcesArePreloadedInTurnAndEachResultComesOnTheMainThread() throws Exception {
        sync(new PreRenderSource("a", "http://v.example/a.mp4"), new PreRenderSource("b", ""),
                new PreRenderSource("c", "http://v.example/c.mp4")).start();
        await(3);
        // Sources run in list order. b has an empty url and reports 3, while the two with urls
        // report 2. No entry is marked off main.
        assertEquals(Arrays.asList("2:a", "3:b", "2:c"), results);
    }

    @Test
    public void stopLetsTheRunningPreloadReportButStartsNoMore() throws Exception {
        MyPreloadSync sync = sync(new PreRenderSource("a", "http://v.example/a.mp4"), new PreRenderSource("b", "http://v.example/b.mp4"));
        sync.start();
        // Calling stop right after start lets the preload already running report, but b never
        // starts. Only one result arrives even though await allows two.
        sync.stop();
        await(2);
        assertEquals(Arrays.asList("2:a"), results);
    }
}
