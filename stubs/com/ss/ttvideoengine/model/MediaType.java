// Stand-in for the video engine SDK's MediaType (the parsed play info behind VideoModelImpl), which can't be had here.
// It reads the three layouts VideoInfo parses: version 1 "video_list" / "dynamic_video" entries, and the version 2
// and 4 "PlayInfoList". Value keys it answers: 2 and 215 video id, 8 codec, 211 format, 218 session id; 3 duration,
// 7 preferred bitrate (-1: any); 205 dash, 206 mp4, 208 hls, 219 refactor flag, 222 an encrypted stream;
// list keys 231 video streams, 234 audio streams. Other keys give "", -1, 0 or false.
package com.ss.ttvideoengine.model;

import android.text.TextUtils;

import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * setVersion has to come before parseJson, since the version picks the layout that is read, and
 * any version other than 1 is read as a PlayInfoList. Parsing turns each stream entry into a
 * VideoInfo and then matches every stream to a Resolution by name. The per-key lists,
 * getResolutions, getBitrates and findVideoInfo all read that one list in parse order.
 */
public class MediaType {
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    public static final int KEY_INDEX_RANGE = 35;

    public PlayerConfig playerConfig;
    public List<ExtraInfo> extraInfoList;
    public List<SubtitleInfo> subtitleList;
    public DrmInfo drmInfo;
    public AdditionalInfo additionalInfo;

    private int version;
    private JSONObject json;
    private final List<VideoInfo> infos = new ArrayList<>();
    private String vid = "";
    private int duration = -1;
    private String format = "";
    private boolean refactor;
    private String sessionId;

    public static class AdditionalInfo {
        private final Map<String, Object> info = new HashMap<>();

        public Map<String, Object> getInfo() {
            return info;
        }
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setValueBool(int key, boolean value) {
        if (key == 219) {
            refactor = value;
        }
    }

    public void setValueStr(int key, String value) {
        if (key == 218) {
            sessionId = value;
        }
    }

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
        if (version == 1) {
            vid = json.optString("video_id");
            duration = (int) json.optDouble("video_duration", -1);
            JSONObject list = json.optJSONObject("video_list");
            if (list != null) {
                format = "mp4";
                for (Iterator<String> it = list.keys(); it.hasNext(); ) {
                    add(list.optJSONObject(it.next()), 1, VIDEO);
                }
            }
            JSONObject dynamic = json.optJSONObject("dynamic_video");
            if (dynamic != null) {
                format = "dash";
                addAll(dynamic.optJSONArray("dynamic_video_list"), 3, VIDEO);
                addAll(dynamic.optJSONArray("dynamic_audio_list"), 3, AUDIO);
            }
        } else {
            vid = json.optString("VideoID", json.optString("Vid"));
            duration = (int) json.optDouble("Duration", -1);
            addAll(json.optJSONArray("PlayInfoList"), version == 4 ? 4 : 2, VIDEO);
            if (!infos.isEmpty()) {
                String f = infos.get(0).getStringValue(VideoInfo.CODE_FORMAT);
                format = "m3u8".equals(f) ? "hls" : f;
            }
        }
        setResolutionMap(null);
    }

    private void addAll(JSONArray array, int sourceType, int mediaType) {
        for (int i = 0; array != null && i < array.length(); i++) {
            add(array.optJSONObject(i), sourceType, mediaType);
        }
    }

    // Types 1 and 3 carry no media type, so the list they come from gives it; types 2 and 4 fall back to it.
    private void add(JSONObject entry, int sourceType, int mediaType) {
        if (entry == null) {
            return;
        }
        VideoInfo info = new VideoInfo(null);
        if (sourceType >= 3) {
            info.setSourceType(sourceType);
        }
        info.parseJson(entry);
        if (info.getMediaType() == 0) {
            info.setMediaType(mediaType);
        }
        infos.add(info);
    }

    /** A null map matches each stream against the names of Resolution. */
    public void setResolutionMap(HashMap<String, Resolution> map) {
        if (map == null) {
            map = new HashMap<>();
            for (Resolution r : Resolution.values()) {
                map.put(r.toString(VIDEO), r);
                map.put(r.toString(AUDIO), r);
            }
        }
        for (VideoInfo info : infos) {
            info.matchResolution(map);
        }
    }

    public String getValueStr(int key) {
        switch (key) {
            case 2:
            case 215:
                return vid;
            case 8:
                return infos.isEmpty() ? "" : infos.get(0).getStringValue(VideoInfo.CODE_CODEC);
            case 211:
                return format;
            case 218:
                return sessionId;
            default:
                return "";
        }
    }

    public int getValueInt(int key) {
        return key == 3 ? duration : -1;
    }

    public long getValueLong(int key) {
        return 0;
    }

    public float getValueFloat(int key) {
        return 0;
    }

    public boolean getValueBool(int key) {
        switch (key) {
            case 205:
                return "dash".equals(format);
            case 206:
                return "mp4".equals(format);
            case 208:
                return "hls".equals(format);
            case 219:
                return refactor;
            case 222:
                for (VideoInfo info : infos) {
                    if (info.encrypt || !TextUtils.isEmpty(info.getStringValue(VideoInfo.CODE_KID))) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    public List<VideoInfo> getVideoInfoList() {
        return infos;
    }

    public List<VideoInfo> getVideoInfoListByKey(int key) {
        List<VideoInfo> result = new ArrayList<>();
        for (VideoInfo info : infos) {
            if ((key == 231 && info.getMediaType() == VIDEO) || (key == 234 && info.getMediaType() == AUDIO)) {
                result.add(info);
            }
        }
        return result;
    }

    public Resolution[] getResolutions() {
        Set<Resolution> set = new LinkedHashSet<>();
        for (VideoInfo info : getVideoInfoListByKey(231)) {
            set.add(info.getResolution());
        }
        return set.toArray(new Resolution[0]);
    }

    public String[] getBackupUrls() {
        List<String> urls = new ArrayList<>();
        for (VideoInfo info : infos) {
            String url = info.getStringValue(VideoInfo.CODE_BACKUP_URL_1);
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        return urls.toArray(new String[0]);
    }

    public String[] getCodecs() {
        Set<String> codecs = new LinkedHashSet<>();
        for (VideoInfo info : infos) {
            String codec = info.getStringValue(VideoInfo.CODE_CODEC);
            if (!TextUtils.isEmpty(codec)) {
                codecs.add(codec);
            }
        }
        return codecs.toArray(new String[0]);
    }

    public int[] getBitrates() {
        List<VideoInfo> videos = getVideoInfoListByKey(231);
        int[] bitrates = new int[videos.size()];
        for (int i = 0; i < bitrates.length; i++) {
            bitrates[i] = videos.get(i).getIntValue(VideoInfo.CODE_BITRATE);
        }
        return bitrates;
    }

    /** The first video stream of that resolution (any with a null one) and, when bitrate > 0, that bitrate. */
    public VideoInfo findVideoInfo(Resolution resolution, int bitrate, Map<Integer, String> map) {
        for (VideoInfo info : getVideoInfoListByKey(231)) {
            if ((resolution == null || info.getResolution() == resolution)
                    && (bitrate <= 0 || info.getIntValue(VideoInfo.CODE_BITRATE) == bitrate)) {
                return info;
            }
        }
        return null;
    }

    public VideoInfo getVideoInfo(Resolution resolution, Map<Integer, String> map) {
        return findVideoInfo(resolution, -1, map);
    }

    public VideoInfo getVideoInfoByUrlMap(Map<Integer, String> map) {
        return findVideoInfo(null, -1, map);
    }

    public String[] getUrls(Resolution resolution, Map<Integer, String> map) {
        VideoInfo info = getVideoInfo(resolution, map);
        return info != null ? info.getUrlList(VideoInfo.CODE_URLS) : new String[0];
    }

    /** The main URL of the stream of that resolution. */
    public String getResolutionString(Resolution resolution) {
        VideoInfo info = getVideoInfo(resolution, null);
        return info != null ? info.getStringValue(VideoInfo.CODE_MAIN_URL) : null;
    }

    public JSONObject getJson() {
        return json;
    }
}
