/*
 * Exercises PreRenderEngineCache, which keeps one engine per video id. init takes a position
 * lookup, here the index in a six-item list, and trimEngines uses it to drop engines far from a
 * given id. removeEngine hands one engine back, and releaseAll empties the cache.
 */
package com.dorvadex.xianRead.prerender;

import com.dorvadex.xianRead.source.PreRenderSource;
import com.ss.ttvideoengine.source.OooO00o;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PreRenderEngineCacheTest {

    @Test
    public void enginesAreCachedByVidTrimmedAroundTheCurrentVideoAndReleased() {
        List<String> vids = Arrays.asList("a", "b", "c", "d", "e", "f");
        PreRenderEngineCache cache = new PreRenderEngineCache();
        cache.init(RuntimeEnvironment.getApplication(), vids::indexOf);
        for (String vid : vids) {
            // createEngine returns the engine it caches, so getEngine with the same vid yields
            // that same instance.
            assertSame(cache.createEngine(new PreRenderSource(vid, "http://v.example/" + vid)), cache.getEngine(vid));
        }
        // An OooO00o source is not a PreRenderSource, so no engine is made for it.
        assertNull("only pre-render sources get an engine", cache.createEngine(new OooO00o("x", "http://v.example/x")));

        // With e at index 4, a to c (indexes 0 to 2) are dropped and d to f (3 to 5) stay, so
        // engines one position before and after the current one are kept.
        cache.trimEngines("e");
        for (String gone : new String[]{"a", "b", "c"}) assertNull(gone, cache.getEngine(gone));
        for (String kept : new String[]{"d", "e", "f"}) assertNotNull(kept, cache.getEngine(kept));

        assertNotNull(cache.removeEngine("d"));
        assertNull(cache.getEngine("d"));
        cache.releaseAll();
        assertNull(cache.getEngine("e"));
    }
}
