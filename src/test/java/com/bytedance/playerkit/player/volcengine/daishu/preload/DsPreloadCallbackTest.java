/*
 * Checks DsPreloadCallback, which receives o00 values holding a result code and an optional video
 * model. The test expects codes 2, 3 and 5 to reach the listener together with the vid, the source
 * and the page given at construction. Code 4 is not reported; once it comes with a model, that
 * model fills the item's OooO0O0_3.
 */
package com.bytedance.playerkit.player.volcengine.daishu.preload;

import com.dorvadex.xianRead.source.PreRenderSource;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModelImpl;
import com.ss.ttvideoengine.o00;
import com.ss.ttvideoengine.o00oOoo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DsPreloadCallbackTest {

    @Test
    public void resultsGoToTheListenerWithThePageAndTheFetchedModelFillsTheItem() throws Throwable {
        List<String> results = new ArrayList<>();
        PreRenderSource source = new PreRenderSource("v1", "http://v.example/v1.mp4");
        o00oOoo item = new o00oOoo();
        DsPreloadCallback callback = new DsPreloadCallback("feed", "v1",
                (result, vid, src, page) -> results.add(result + ":" + vid + ":" + page + ":" + (src == source)),
                source, item, Resolution.SuperHigh);

        callback.preloadItemInfo(new o00(2, null));
        callback.preloadItemInfo(new o00(3, null));
        callback.preloadItemInfo(new o00(5, null));
        callback.preloadItemInfo(new o00(4, null));
        // Code 4 with no model has neither reported anything nor filled the item.
        assertNull(item.OooO0O0_3);

        VideoModelImpl model = new VideoModelImpl();
        // The model has two play infos, 360p and 720p. With Resolution.SuperHigh requested, the
        // test expects the 720p url, the higher of the two.
        model.parseJson(new JSONObject("{\"VideoID\":\"v1\",\"PlayInfoList\":["
                + "{\"MainPlayUrl\":\"http://v.example/v1_360.mp4\",\"Definition\":\"360p\",\"MediaType\":\"video\"},"
                + "{\"MainPlayUrl\":\"http://v.example/v1_720.mp4\",\"Definition\":\"720p\",\"MediaType\":\"video\"}]}"));
        callback.preloadItemInfo(new o00(4, model));

        // The src == source part checks that the listener gets the very source object passed in.
        assertEquals(Arrays.asList("2:v1:feed:true", "3:v1:feed:true", "5:v1:feed:true"), results);
        assertEquals("http://v.example/v1_720.mp4", item.OooO0O0_3.getStringValue(VideoInfo.CODE_MAIN_URL));
    }
}
