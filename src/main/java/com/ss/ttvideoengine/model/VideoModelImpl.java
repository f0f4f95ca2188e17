/*
 * Wraps a parsed video-model JSON response and answers playback queries from it. parseJson reads
 * the top-level object: a "video_info" section or a PlayInfoList/VideoID/Vid section each build a
 * MediaType kept in videoInfo, while "video_ad_list" and "live_info" fill the ad list and live
 * info. Nearly every query delegates to that MediaType through numeric keys and returns a fixed
 * default (null, empty, 0, -1 or false) when nothing was parsed. The refactor flag must be set
 * before parseJson to take effect, and the stored resolution map is reapplied after each parse or
 * setMediaType. getVideoInfoByBitrate layers a fallback search over labels and resolutions onto
 * the exact lookup.
 */
package com.ss.ttvideoengine.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.VideoEngineConfig;
import com.ss.ttvideoengine.utils.EngineLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoModelImpl implements IVideoModel {

    public static final int SOURCE_LIVE = 0;
    public static final int SOURCE_VOD = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_1 = 1;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;

    /**
     * Set only by the "video_info" branch of parseJson; a later PlayInfoList section replaces
     * videoInfo but leaves this pointing at the earlier MediaType.
     */
    @Deprecated
    public MediaType legacyVideoInfo = null;
    /**
     * Created only when "video_ad_list" is non-empty; entries that fail to parse are skipped, so
     * it can be shorter than the JSON array.
     */
    public List<VideoAd> videoAdList = null;
    /**
     * Non-null once any "live_info" object is seen, which also switches sourceType to live.
     */
    public LiveInfo liveInfo = null;

    /**
     * Backing media for almost every query; null until parseJson finds a usable section or
     * setMediaType is called.
     */
    private MediaType videoInfo = null;
    private int sourceType = SOURCE_VOD;
    /**
     * 1 for the "video_info" branch, 4 when the JSON "Version" is 4, otherwise 2 for PlayInfoList
     * responses; getCodecType branches on it.
     */
    private int infoVersion = VERSION_1;
    /**
     * Kept even without media so it can be pushed into each MediaType created later; may be null.
     */
    private HashMap<String, Resolution> resolutionMap = null;
    /**
     * Independent copy of the input made by reparsing its string form; stays null if that copy
     * fails.
     */
    private JSONObject jsonInfo = null;
    /**
     * Written by setFlag(219, ...) and copied into the MediaType only in the "video_info" branch
     * of parseJson.
     */
    private boolean enableRefactor = false;
    private String sessionId = null;

    @Override
    public String getVideoId() {
        if (videoInfo != null) {
            return videoInfo.getValueStr(215);
        }
        return "";
    }

    @Nullable
    @Override
    public VideoInfo getVideoInfoWithUrls(Resolution resolution, Map<Integer, String> videoApiUrlsmap, boolean needAuto) {
        if (videoInfo != null) {
            // Uses the media's own int value 7 as the bitrate and passes the caller's map through,
            // so the label fallback may overwrite entry 32 of that map.
            return getVideoInfoByBitrate(resolution, videoInfo.getValueInt(7), videoApiUrlsmap, needAuto);
        }
        return null;
    }

    @Nullable
    @Override
    public VideoInfo getVideoInfoForResolution(Resolution resolution, boolean needAuto) {
        if (videoInfo != null) {
            return getVideoInfoByBitrate(resolution, videoInfo.getValueInt(7), null, needAuto);
        }
        return null;
    }

    @Override
    public boolean isDynamic() {
        // True when either VOD media or live info was parsed; a model holding only ads reports
        // false.
        return (videoInfo != null) || (liveInfo != null);
    }

    @Override
    public long getVideoSize(int inputFormat) {
        if (videoInfo != null) {
            return videoInfo.getValueLong(inputFormat);
        }
        return 0;
    }

    @Override
    public String getCodecName() {
        if (videoInfo != null) {
            return videoInfo.getValueStr(211);
        }
        return "mp4";
    }

    @Override
    public List<VideoInfo> getVideoInfoList() {
        if (videoInfo == null) {
            // An immutable empty list rather than null, unlike getResolutionKeys which returns
            // null when there is nothing.
            return Collections.emptyList();
        } else {
            return videoInfo.getVideoInfoList();
        }
    }

    @Override
    public boolean supportsFormat(Format format) {
        if (null == videoInfo) {
            return false;
        }

        // Each format checks a single boolean key; getSupportedFormats also counts key 207 toward
        // DASH, so media with only 207 set is listed as DASH there but returns false here.
        switch (format) {
            case HLS:
                return videoInfo.getValueBool(208);
            case MP4:
                return videoInfo.getValueBool(206);
            case DASH:
                return videoInfo.getValueBool(205);
            default:
                return false;
        }
    }

    @Override
    public @Nullable String[] getBackupUrls() {
        if (videoInfo != null) {
            return videoInfo.getBackupUrls();
        }
        return null;
    }

    @Override
    public List<Integer> getResolutionKeys() {
        if (videoInfo == null) {
            return null;
        }
        // Collects int value 42 from each entry grouped under key 231; returns null rather than an
        // empty list when there are none.
        List<VideoInfo> infos = videoInfo.getVideoInfoListByKey(231);
        if (infos == null || infos.size() == 0) {
            return null;
        }
        List<Integer> results = new ArrayList<>();
        for (VideoInfo info : infos) {
            results.add(info.getIntValue(42));
        }
        return results;
    }

    @Override
    public List<Integer> getResolutionKeysOf(int codecType) {
        if (videoInfo == null) {
            return null;
        }
        List<VideoInfo> infos = videoInfo.getVideoInfoList();
        if (infos == null || infos.size() == 0) {
            return null;
        }
        List<Integer> results = new ArrayList<>();
        for (VideoInfo info : infos) {
            // Returns the infoIds of entries whose media type matches; the list is empty when none
            // match but null when there are no entries at all.
            if (info.getMediaType() == codecType) {
                results.add(info.infoId);
            }
        }
        return results;
    }

    @Override
    public void setResolutionMap(HashMap<String, Resolution> map) {
        // Stored even without media so parseJson and setMediaType can apply it later.
        resolutionMap = map;
        if (videoInfo != null) {
            videoInfo.setResolutionMap(map);
        }
    }

    @Override
    public int parseResolutionKey(JSONObject info) {
        return -1;
    }

    @Override
    public Resolution[] getResolutions() {
        if (videoInfo != null) {
            return videoInfo.getResolutions();
        }
        return new Resolution[0];
    }

    @NonNull
    @Override
    public Set<Format> getSupportedFormats() {
        Set<Format> formats = new HashSet<>();
        if (videoInfo != null) {
            if (videoInfo.getValueBool(206)) {
                formats.add(Format.MP4);
            }
            if (videoInfo.getValueBool(208)) {
                formats.add(Format.HLS);
            }
            if (videoInfo.getValueBool(205) || videoInfo.getValueBool(207)) {
                formats.add(Format.DASH);
            }
        }
        return formats;
    }

    @Nullable
    @Override
    public VideoInfo getVideoInfoByBitrate(Resolution resolution, int bitrate, Map<Integer, String> map, boolean needAuto) {
        // Exact lookup with the caller's map first; with needAuto false that result, possibly
        // null, is final.
        VideoInfo videoInfo = getVideoInfoWithLabel(resolution, bitrate, map);
        if (!needAuto) {
            return videoInfo;
        }

        // First fall back through the configured labels, then through all resolutions
        String[] labels = VideoEngineConfig.getFallbackLabels();
        // Label fallback needs configured labels and a map holding key 32, and only runs when the
        // exact lookup failed.
        if ((labels.length > 0) && (map != null) && map.containsKey(32)) {
            // If the requested label is not among the configured labels, the search starts from
            // the last one.
            int startIndex = labels.length - 1;
            if (videoInfo == null) {
                String label = map.get(32);
                if (label != null) {
                    for (int index = 0; index < labels.length; index++) {
                        if (labels[index].equals(label)) {
                            startIndex = index;
                            break;
                        }
                    }

                    int curIndex = startIndex;
                    // Walks labels downward with wraparound, writing each into the caller's map;
                    // with 4 labels starting at index 1 it tries 1, 0, 3, 2 and stops on returning
                    // to 1. On a miss the map keeps the last label tried.
                    while (videoInfo == null) {
                        String cur_label = labels[curIndex];
                        map.put(32, cur_label);
                        videoInfo = getVideoInfoWithLabel(resolution, bitrate, map);
                        if (videoInfo != null) return videoInfo;
                        curIndex = (curIndex + labels.length - 1) % labels.length;
                        if (curIndex == startIndex) break;
                    }
                }
            }
        }

        // Resolution fallback passes a null map and runs whenever nothing was found yet, including
        // when label fallback was skipped.
        Resolution[] resolutions = Resolution.getAllResolutions();
        if (resolutions.length <= 0) return videoInfo;

        // A null or unlisted resolution starts the search from the last entry of
        // getAllResolutions.
        int startIndex = resolutions.length - 1;
        if (null != resolution) {
            for (int index = 0; index < resolutions.length; index++) {
                if (resolutions[index].getIndex() == resolution.getIndex()) {
                    startIndex = index;
                    break;
                }
            }
        }

        int curIndex = startIndex;
        // Same descending wraparound walk, each resolution tried once; with 5 resolutions starting
        // at 0 it tries 0, 4, 3, 2, 1. The start resolution is retried here with a null map even
        // if tried before.
        while (videoInfo == null) {
            Resolution nresolution = resolutions[curIndex];
            videoInfo = getVideoInfoWithLabel(nresolution, bitrate, null);
            if (videoInfo != null) {
                break;
            }
            curIndex = (curIndex + resolutions.length - 1) % resolutions.length;
            if (curIndex == startIndex) {
                break;
            }
        }
        return videoInfo;
    }

    @Override
    public int getBitrateByIndex(int index) {
        // Reads any int key from the media; -1 without media.
        if (videoInfo != null) {
            return videoInfo.getValueInt(index);
        }
        return -1;
    }

    @Override
    public String getPlayAuthToken() {
        // The token is the serialized getMediaInfo object; null only when getMediaInfo returns
        // null.
        JSONObject mediaInfo = getMediaInfo();
        if (mediaInfo != null) {
            return mediaInfo.toString();
        } else {
            return null;
        }
    }

    @Override
    public String[] getPlayUrls() {
        if (videoInfo != null) {
            return videoInfo.getCodecs();
        }
        return new String[]{};
    }

    @Override
    public String[] getUrlsForResolution(Resolution resolution, Map<Integer, String> videoApiUrlsmap) {
        // VOD media takes precedence; live URLs are consulted only when no media was parsed.
        if (videoInfo != null) {
            return videoInfo.getUrls(resolution, videoApiUrlsmap);
        }

        if (liveInfo != null) {
            LiveUrls urls = liveInfo.getLiveUrls();
            if (urls != null) {
                return urls.urls;
            }
        }
        return new String[]{};
    }

    @Override
    public int getResolutionOrdinal(String resolutionName) {
        return -1;
    }

    @Nullable
    @Override
    public VideoInfo getVideoInfoForUrls(Resolution resolution, Map<Integer, String> videoApiUrlsmap) {
        if (videoInfo != null) {
            return videoInfo.getVideoInfo(resolution, videoApiUrlsmap);
        }
        return null;
    }

    @Override
    public boolean isIndexValid(int format) {
        if (videoInfo != null) {
            return videoInfo.getValueBool(format);
        }
        return false;
    }

    @Override
    public PlayerConfig getStreamInfo() {
        if (videoInfo != null) {
            return videoInfo.playerConfig;
        }
        return null;
    }

    @Override
    public VideoInfo getVideoInfoByIndex(int index) {
        // Negative indexes are rejected early; otherwise a linear scan matching infoId, null when
        // none matches.
        if (index < 0) return null;
        if (null == videoInfo) return null;
        List<VideoInfo> infos = videoInfo.getVideoInfoList();
        if (infos == null || infos.size() == 0) {
            return null;
        }
        for (VideoInfo info : infos) {
            if (info.infoId == index) {
                return info;
            }
        }
        return null;
    }

    @Deprecated
    @Nullable
    @Override
    public VideoInfo getVideoInfoByResolution(Resolution resolution) {
        if (videoInfo != null) {
            return videoInfo.getVideoInfo(resolution, null);
        }
        return null;
    }

    @Deprecated
    @Override
    public String[] getUrlArray(Resolution resolution) {
        // Same as getUrlsForResolution with no URL map, so live URLs can also be returned.
        return getUrlsForResolution(resolution, null);
    }

    @Nullable
    @Override
    public JSONObject getRawJson() {
        if (videoInfo != null) {
            return videoInfo.getJson();
        }
        return null;
    }

    @Override
    public float getScaleFactor(int index) {
        if (videoInfo != null) {
            return videoInfo.getValueFloat(index);
        } else {
            return 0;
        }
    }

    @Nullable
    @Override
    public VideoInfo getVideoInfoOf(Resolution resolution, int bitrate, boolean needAuto) {
        if (videoInfo != null) {
            return getVideoInfoByBitrate(resolution, bitrate, null, needAuto);
        }
        return null;
    }

    @Override
    public String getCodecNameByIndex(int codec) {
        if (videoInfo != null) {
            return videoInfo.getValueStr(codec);
        }
        return "";
    }

    @Nullable
    @Override
    public int[] getLegacyBitrates() {
        if (videoInfo != null) {
            return videoInfo.getBitrates();
        }
        return null;
    }

    @Override
    public boolean hasVideoInfo() {
        // Requires a non-empty string at key 8, HLS support and boolean key 222 all together.
        if (TextUtils.isEmpty(getCodecNameByIndex(8))) {
            return false;
        }
        return supportsFormat(Format.HLS) && isIndexValid(222);
    }

    @Override
    public boolean isEncrypted() {
        // Without a string at key 8 the answer is false regardless of format.
        if (TextUtils.isEmpty(getCodecNameByIndex(8))) {
            return false;
        }

        // For DASH the result is true only when the video id equals "segment_base"; DASH is
        // checked before MP4.
        if(supportsFormat(Format.DASH)){
            String vid  = getVideoId();
            if(TextUtils.isEmpty(vid)){
            }else{
                if(vid.equals("segment_base")){
                    return true;
                }
            }
        }else if(supportsFormat(Format.MP4)){
            // For MP4 with key 222 set, the result is true exactly when no entry carries a main
            // URL; every other case falls through to false.
            if (!isIndexValid(222)) {
            } else {
                return TextUtils.isEmpty(getMainUrl());
            }
        }
        return false;
    }

    @Deprecated
    public String getCodecType() {
        if (videoInfo != null) {
            // Versions 1 and 4 take the else branch. For version 2 a "h266" codec wins at once,
            // any "h265" is reported next, and otherwise the result falls through to "h264".
            if (infoVersion == VERSION_2) {
                String[] urls = videoInfo.getCodecs();
                boolean isH265 = false;
                for (String url : urls) {
                    if (url.equals("h266")) {
                        return "h266";
                    } else if (url.equals("h265")) {
                        isH265 = true;
                    }
                }
                if (isH265) {
                    return "h265";
                }
            } else {
                List<VideoInfo> videoInfos = videoInfo.getVideoInfoList();
                if (videoInfos == null || videoInfos.size() == 0) {
                    return "h264";
                }
                // This local shadows the videoInfo field; only the first entry's codecType is
                // consulted, and an empty one yields "h264".
                VideoInfo videoInfo = videoInfos.get(0);
                if (videoInfo != null) {
                    String codecType = videoInfo.codecType;
                    if (!TextUtils.isEmpty(codecType)) return codecType;
                }
            }
        }
        return "h264";
    }

    @Nullable
    @Override
    public VideoInfo getVideoInfoWithLabel(Resolution resolution, int index, Map<Integer, String> map) {
        if (videoInfo != null) {
            // Every bitrate and resolution lookup in this class funnels through this call to the
            // media's findVideoInfo.
            return videoInfo.findVideoInfo(resolution, index, map);
        }
        return null;
    }

    @Override
    public String getUrlForResolution(Resolution resolution) {
        if (videoInfo != null) {
            return videoInfo.getResolutionString(resolution);
        }
        // Without media the resolution's own string form is used, so resolution must be non-null
        // on this path or a NullPointerException is thrown.
        return resolution.toString(MediaType.KEY_INDEX_RANGE);
    }

    @Nullable
    @Override
    public String getMainUrl() {
        if (videoInfo != null) {
            List<VideoInfo> videoInfos = videoInfo.getVideoInfoList();
            if (videoInfos == null || videoInfos.size() == 0) {
                return null;
            }
            // First non-empty main URL in list order wins; entries without one are skipped.
            for (VideoInfo info : videoInfos) {
                String url = info.getStringValue(VideoInfo.CODE_MAIN_URL);
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return null;
    }

    @Override
    public List<Integer> getBitrateList() {
        if (videoInfo == null) {
            return null;
        }
        // Same shape as getResolutionKeys but grouped under key 234, again returning null instead
        // of an empty list.
        List<VideoInfo> infos = videoInfo.getVideoInfoListByKey(234);
        if (infos == null || infos.size() == 0) return null;
        List<Integer> results = new ArrayList<>();
        for (VideoInfo info : infos) {
            results.add(info.getIntValue(42));
        }
        return results;
    }

    @Nullable
    @Override
    public List<ExtraInfo> getTrackList() {
        if (videoInfo != null) {
            return videoInfo.extraInfoList;
        }
        return null;
    }

    @Nullable
    @Override
    public VideoInfo getVideoInfoByUrlMap(Map<Integer, String> videoApiUrlsmap) {
        if (videoInfo != null) {
            return videoInfo.getVideoInfoByUrlMap(videoApiUrlsmap);
        }
        return null;
    }

    public void parseJson(JSONObject info) throws Throwable {
        if (null == info) return;

        try {
            // A failed copy is only logged; parsing continues from the original object.
            String jsonStr = info.toString();
            jsonInfo = new JSONObject(jsonStr);
        } catch (Throwable throwable) {
            EngineLog.logError("VideoModel", "generate mJsonInfo error");
        }
        JSONObject video_info = info.optJSONObject("video_info");
        // An empty "video_info" object is ignored, leaving version and media unchanged.
        if (video_info != null && video_info.length() > 0) {
            infoVersion = VERSION_1;
            MediaType mediaType = new MediaType();
            mediaType.setVersion(infoVersion);
            JSONObject data = video_info.optJSONObject("data");
            // Flag and session id are set before the data is parsed so they are in place during
            // parsing; data may be null when the section has no "data" object.
            mediaType.setValueBool(219, enableRefactor);
            mediaType.setValueStr(218, sessionId);
            mediaType.parseJson(data);
            legacyVideoInfo = mediaType;
            videoInfo = mediaType;
        }

        JSONArray videoAdArray = info.optJSONArray("video_ad_list");
        if (videoAdArray != null && videoAdArray.length() > 0) {
            videoAdList = new ArrayList<>();
            // Each ad is parsed on its own; a bad entry is dropped silently and the rest are kept.
            for (int index = 0; index < videoAdArray.length(); index++) {
                try {
                    VideoAd ad = new VideoAd();
                    JSONObject json = videoAdArray.getJSONObject(index);
                    ad.parseJson(json);
                    videoAdList.add(ad);
                } catch (Exception e) {
                }
            }
        }
        JSONObject live_info = info.optJSONObject("live_info");
        // Any "live_info" object, even an empty one, marks the source as live.
        if (live_info != null) {
            sourceType = SOURCE_LIVE;
            liveInfo = new LiveInfo();
            JSONObject data = live_info.optJSONObject("data");
            liveInfo.parseJson(data);
        }
        JSONArray playInfoList = info.optJSONArray("PlayInfoList");
        // Runs after the "video_info" branch, so when both sections are present this MediaType
        // replaces the earlier one while legacyVideoInfo keeps the old.
        if ((playInfoList != null && playInfoList.length() > 0)
                || !TextUtils.isEmpty(info.optString("VideoID"))
                || !TextUtils.isEmpty(info.optString("Vid"))) {
            if (info.optInt("Version") == VERSION_4) {
                infoVersion = VERSION_4;
            } else {
                infoVersion = VERSION_2;
            }
            videoInfo = new MediaType();
            videoInfo.setVersion(infoVersion);
            videoInfo.parseJson(info);
        }
        // Reapplies the stored resolution map to whichever MediaType now exists.
        setResolutionMap(resolutionMap);
    }

    public int getSourceType() {
        return sourceType;
    }

    @Deprecated
    public int getPlayInfoSize(final Resolution resolution) {
        if (videoInfo != null) {
            VideoInfo info = videoInfo.getVideoInfo(resolution, null);
            if (info != null) {
                return info.getIntValue(13);
            }
        }

        return 0;
    }

    public int getPlayInfoSizeByMap(final Resolution resolution, Map<Integer, String> videoApiUrlsmap) {
        if (videoInfo != null) {
            VideoInfo info = videoInfo.getVideoInfo(resolution, videoApiUrlsmap);
            if (info != null) {
                return info.getIntValue(13);
            }
        }

        return 0;
    }

    @Nullable
    public JSONObject getJsonInfo() {
        return jsonInfo;
    }

    @Nullable
    public List<SubtitleInfo> getSubtitleList() {
        if (videoInfo != null) {
            return videoInfo.subtitleList;
        } else {
            return null;
        }
    }

    @Nullable
    public DrmInfo getDrmInfo() {
        if (videoInfo != null) {
            return videoInfo.drmInfo;
        }
        return null;
    }

    public void parseRefactorJson(JSONObject info) throws Throwable {
        if (info == null) return;
        // Marks the caller's object in place, then wraps it as {"video_info":{"data":info}} so it
        // follows the legacy branch of parseJson with version 1.
        info.put("mb_refactor", true);
        parseJson(new JSONObject().put("video_info", new JSONObject().put("data", info)));
    }

    public boolean isDashFormat() {
        return videoInfo != null && videoInfo.getValueBool(205);
    }

    public boolean isHls() {
        return videoInfo != null && videoInfo.getValueBool(208);
    }

    public boolean isLive() {
        // Goes through sourceType, so true only after a "live_info" section was parsed.
        return getSource() == Source.LIVE;
    }

    public boolean isMp4() {
        return videoInfo != null && videoInfo.getValueBool(206);
    }

    public void setMediaType(MediaType type) {
        // Replaces the media without touching infoVersion, sourceType or legacyVideoInfo, then
        // applies the stored resolution map.
        videoInfo = type;
        setResolutionMap(resolutionMap);
    }

    public void setFlag(int flag, boolean v) {
        // Only key 219 is recognized; the value is kept for the next parse and not applied to an
        // existing MediaType.
        if (flag == 219) {
            enableRefactor = v;
        }
    }

    public void setStringValue(int flag, String value) {
        // Any key is written into the current media; key 218 is also remembered so a later
        // "video_info" parse carries it.
        if (videoInfo != null) {
            videoInfo.setValueStr(flag, value);
        }
        if (flag == 218) {
            this.sessionId = value;
        }
    }

    @Override
    public JSONObject getMediaInfo() {
        // Without media getVideoInfoList is empty rather than null, so an object is still built
        // with empty infos, "" for the strings and -1 for duration and category.
        final String format = getCodecNameByIndex(211);
        final String vid = getCodecNameByIndex(2);
        final int duration = getBitrateByIndex(3);
        List<VideoInfo> videoInfos = getVideoInfoList();
        if(videoInfos != null) {
            try {
                HashMap<String, Object> mediaInfo = new HashMap<>();
                List<Object> infoList = new ArrayList<>();
                for(VideoInfo videoInfo : videoInfos) {
                    infoList.add(videoInfo.toMap());
                }
                // Here videoInfo is the MediaType field again, since the loop variable is out of
                // scope; its additional info is appended after the per-entry maps.
                if (videoInfo != null && videoInfo.additionalInfo != null) {
                    infoList.add(videoInfo.additionalInfo.getInfo());
                }
                mediaInfo.put("format", format);
                mediaInfo.put("vid", vid);
                mediaInfo.put("bid", getCodecNameByIndex(246));
                mediaInfo.put("category", getBitrateByIndex(232));
                mediaInfo.put("duration", duration);
                mediaInfo.put("infos", infoList);
                if (videoInfo != null) {
                    mediaInfo.put("pallas_vid_labels", videoInfo.getValueStr(237));
                }
                // Any failure while building is logged and null is returned instead.
                return new JSONObject(mediaInfo);
            } catch(Throwable th) {
                EngineLog.logThrowable(th);
            }
        }
        return null;
    }

    @Override
    public Source getSource() {
        // A sourceType other than the two constants maps to None.
        Source source = Source.None;
        switch (sourceType) {
            case SOURCE_VOD:
                source = Source.VOD;
                break;
            case SOURCE_LIVE:
                source = Source.LIVE;
                break;
        }
        return source;
    }

    @Deprecated
    public MediaType getVideoInfo() {
        return videoInfo;
    }
}
