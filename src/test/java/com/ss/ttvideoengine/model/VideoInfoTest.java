/*
 * Checks how VideoInfo reads the JSON layouts it accepts. The first test feeds snake_case keys and
 * expects source type 1, typed getters keyed by CODE_ constants, a player JSON, resolution
 * matching by definition and a copy. The second feeds capitalised keys, which parse as source type
 * 2 unless the type is set to 4 beforehand, and checks which fields each of those layouts
 * supplies.
 */
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoTest {

    @Test
    public void snakeCaseLayoutParsesToTypedValuesPlayerJsonAndCopy() throws Exception {
        VideoInfo info = new VideoInfo(null);
        info.parseJson(new JSONObject("{\"main_url\":\"http://a.example/1.mp4\",\"backup_url_1\":\"http://b.example/1.mp4\","
                + "\"vwidth\":\"1280\",\"vheight\":720,\"bitrate\":1000,\"definition\":\"720p\",\"vtype\":\"mp4\",\"size\":2048,"
                + "\"encrypt\":true,\"init_range\":\"0-99\",\"fitter_info\":{\"header_size\":1024}}"));

        assertEquals(1, info.getSourceType());
        // CODE_URLS gathers main_url and then backup_url_1, in that order.
        assertArrayEquals(new String[]{"http://a.example/1.mp4", "http://b.example/1.mp4"}, info.getUrlList(VideoInfo.CODE_URLS));
        // vwidth arrives as the string "1280" but is read back as the int 1280, so the numeric
        // getters accept numbers given as strings.
        assertEquals(1280, info.getIntValue(VideoInfo.CODE_WIDTH));
        assertEquals(2048, info.getLongValue(VideoInfo.CODE_FILE_SIZE));
        assertTrue(info.getBooleanValue(VideoInfo.CODE_ENCRYPT));
        JSONObject player = info.toPlayerJson();
        assertEquals("http://b.example/1.mp4", player.getString("backup_url_1"));
        // The input's init_range 0-99 is not passed through: the player JSON gives 0-1023, a range
        // that ends one byte before fitter_info.header_size, which is 1024.
        assertEquals("0-1023", player.getString("init_range"));

        HashMap<String, Resolution> map = new HashMap<>();
        map.put("720p", Resolution.SuperHigh);
        info.setMediaType(MediaType.VIDEO);
        // With the media type set to video, matchResolution looks up the definition 720p in the
        // map and takes SuperHigh.
        info.matchResolution(map);
        assertSame(Resolution.SuperHigh, info.getResolution());

        // The copy keeps the source's bitrate and main URL.
        VideoInfo copy = info.copy();
        assertEquals(1000, copy.getIntValue(VideoInfo.CODE_BITRATE));
        assertEquals("http://a.example/1.mp4", copy.getStringValue(VideoInfo.CODE_MAIN_URL));
    }

    @Test
    public void capitalisedLayoutsAnswerFromTheirOwnFields() throws Exception {
        VideoInfo type2 = new VideoInfo(null);
        type2.parseJson(new JSONObject("{\"MainPlayUrl\":\"http://m.example/a\",\"Bitrate\":500,\"PreloadInterval\":7,\"MediaType\":\"audio\"}"));
        // Capitalised keys with no preset type parse as source type 2, and MediaType "audio" maps
        // to AUDIO.
        assertEquals(2, type2.getSourceType());
        assertEquals(MediaType.AUDIO, type2.getMediaType());
        assertEquals(7, type2.getPreloadInterval());
        // The JSON had no width, yet a width written with setIntValue is read back by getIntValue.
        type2.setIntValue(VideoInfo.CODE_WIDTH, 640);
        assertEquals(640, type2.getIntValue(VideoInfo.CODE_WIDTH));

        VideoInfo type4 = new VideoInfo(null);
        // Setting type 4 before parseJson selects that layout's keys: FileType gives the media
        // type, Bitrate the real bitrate, Md5 the file hash, and MainPlayUrl the one-entry URL
        // list.
        type4.setSourceType(4);
        type4.parseJson(new JSONObject("{\"MainPlayUrl\":\"http://m.example/b\",\"Bitrate\":800000,\"FileType\":\"video\",\"Md5\":\"h1\"}"));
        assertEquals(MediaType.VIDEO, type4.getMediaType());
        assertEquals(800000, type4.getIntValue(VideoInfo.CODE_REAL_BITRATE));
        assertEquals("h1", type4.getStringValue(VideoInfo.CODE_FILE_HASH));
        assertArrayEquals(new String[]{"http://m.example/b"}, type4.getUrlList(VideoInfo.CODE_URLS));
    }
}
