/*
 * Parses play-info JSON into VideoModelImpl and checks what the model derives from it. PLAY_INFO
 * holds a 360p stream and a 720p stream. The first test expects definitions mapped to Resolution
 * values, URLs by resolution, codec, bitrates, format and a media-info summary, with both exact
 * and automatic resolution lookups. The second feeds a live_info layout and expects the model to
 * report live and serve the live URL.
 */
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoModelImplTest {
    /**
     * Only the first stream has a backup URL and a PlayAuth, which lets the tests tell which
     * stream a value came from.
     */
    static final String PLAY_INFO = "{\"VideoID\":\"v1\",\"Duration\":12.5,\"PlayInfoList\":["
            + "{\"MainPlayUrl\":\"http://cdn.example/v1_360.mp4\",\"BackupPlayUrl\":\"http://bak.example/v1_360.mp4\","
            + "\"Bitrate\":400000,\"Definition\":\"360p\",\"Format\":\"mp4\",\"Codec\":\"h264\",\"MediaType\":\"video\",\"PlayAuth\":\"auth1\"},"
            + "{\"MainPlayUrl\":\"http://cdn.example/v1_720.mp4\",\"Bitrate\":1200000,\"Definition\":\"720p\",\"Format\":\"mp4\","
            + "\"Codec\":\"h265\",\"MediaType\":\"video\"}]}";

    static VideoModelImpl model(String json) throws Throwable {
        VideoModelImpl model = new VideoModelImpl();
        model.parseJson(new JSONObject(json));
        return model;
    }

    @Test
    public void playInfoListGivesUrlsByResolutionCodecsBitratesAndFormat() throws Throwable {
        VideoModelImpl model = model(PLAY_INFO);

        assertEquals("v1", model.getVideoId());
        // Both streams are mp4, so the supported-format set holds one entry.
        assertEquals(Collections.singleton(IVideoModel.Format.MP4), model.getSupportedFormats());
        // 360p maps to Standard and 720p to SuperHigh, listed in stream order.
        assertArrayEquals(new Resolution[]{Resolution.Standard, Resolution.SuperHigh}, model.getResolutions());
        assertArrayEquals(new String[]{"http://cdn.example/v1_720.mp4"}, model.getUrlsForResolution(Resolution.SuperHigh, null));
        assertArrayEquals(new String[]{"http://bak.example/v1_360.mp4"}, model.getBackupUrls());
        // The main and backup URLs come from the 360p stream, while getCodecType reports h265, the
        // codec of the 720p stream.
        assertEquals("http://cdn.example/v1_360.mp4", model.getMainUrl());
        assertEquals("h265", model.getCodecType());
        // Bitrates are listed in stream order.
        assertArrayEquals(new int[]{400000, 1200000}, model.getLegacyBitrates());
        // No 480p stream: the exact lookup misses, the automatic one walks down to 360p.
        assertNull(model.getVideoInfoForResolution(Resolution.High, false));
        assertEquals("360p", model.getVideoInfoForResolution(Resolution.High, true).getStringValue(VideoInfo.CODE_DEFINITION));
        JSONObject media = model.getMediaInfo();
        assertEquals("v1", media.getString("vid"));
        // The duration of 12.5 is read back as 12 by getInt; infos holds one entry per stream.
        assertEquals(12, media.getInt("duration"));
        assertEquals(2, media.getJSONArray("infos").length());
        // Sections missing from the JSON read back as null.
        assertNull(model.getSubtitleList());
        assertNull(model.getDrmInfo());
    }

    @Test
    public void liveInfoGivesLiveUrls() throws Throwable {
        VideoModelImpl model = model("{\"live_info\":{\"data\":{\"main_url\":\"rtmp://live.example/a\"}}}");

        assertTrue(model.isLive());
        // Asking for Standard returns the live main_url even though the live JSON has no
        // definitions at all.
        assertArrayEquals(new String[]{"rtmp://live.example/a"}, model.getUrlsForResolution(Resolution.Standard, null));
    }
}
