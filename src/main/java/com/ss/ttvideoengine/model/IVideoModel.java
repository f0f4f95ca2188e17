/*
 * Declares the contract a video model exposes to the player, with no behaviour of its own. It
 * covers media metadata, bitrate and resolution lists, play and backup URLs, codec names, and
 * several ways to look up a VideoInfo by resolution, index, bitrate or URL map. The nested Source
 * and Format enums give the values that getSource, getSupportedFormats and supportsFormat work
 * with.
 */
package com.ss.ttvideoengine.model;

import androidx.annotation.NonNull;

import com.ss.ttvideoengine.Resolution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public interface IVideoModel {

    /**
     * Values getSource can return; None is a member in its own right beside LIVE, VOD and BARE.
     */
    enum Source  {
        None, LIVE, VOD, BARE
    }

    /**
     * Values used by getSupportedFormats and supportsFormat; NONE is an ordinary member, so it may
     * appear in a returned set.
     */
    enum Format  {
        NONE, MP4, DASH, HLS, MP3
    }

    JSONObject getMediaInfo();
    List<Integer> getBitrateList();
    /**
     * Deprecated, so callers get a compiler warning when they use it.
     */
    @Deprecated
    int[] getLegacyBitrates();
    String getMainUrl();
    String getUrlForResolution(Resolution res);
    String[] getUrlArray(Resolution res);
    String[] getPlayUrls();
    float getScaleFactor(int key);
    String getPlayAuthToken();
    Resolution[] getResolutions();
    void setResolutionMap(HashMap<String, Resolution> map);
    String getVideoId();
    String[] getBackupUrls();
    /**
     * Annotated non-null, so callers may iterate the returned set without a null check.
     */
    @NonNull
    Set<Format> getSupportedFormats();
    String getCodecName();
    String getCodecNameByIndex(int index);
    long getVideoSize(int videoIndex);
    List<Integer> getResolutionKeys();
    int getResolutionOrdinal(String resolutionStr);
    List<Integer> getResolutionKeysOf(int key);
    String[] getUrlsForResolution(Resolution resolution, Map<Integer, String> encryptMap);
    List<VideoInfo> getVideoInfoList();
    boolean supportsFormat(Format format);
    int parseResolutionKey(JSONObject obj);
    VideoInfo getVideoInfoForResolution(Resolution resolution, boolean reverseDefinition);
    VideoInfo getVideoInfoWithUrls(Resolution resolution, Map<Integer, String> encryptMap, boolean reverseDefinition);
    VideoInfo getVideoInfoForUrls(Resolution resolution, Map<Integer, String> encryptMap);
    boolean hasVideoInfo();
    Source getSource();
    PlayerConfig getStreamInfo();
    VideoInfo getVideoInfoWithLabel(Resolution resolution, int type, Map<Integer, String> encryptMap);
    boolean isDynamic();
    boolean isEncrypted();
    List<ExtraInfo> getTrackList();
    JSONObject getRawJson();
    VideoInfo getVideoInfoOf(Resolution resolution, int bitrate, boolean reverseDefinition);
    int getBitrateByIndex(int index);
    boolean isIndexValid(int videoIndex);
    VideoInfo getVideoInfoByResolution(Resolution resolution);
    VideoInfo getVideoInfoByIndex(int videoIndex);
    VideoInfo getVideoInfoByUrlMap(Map<Integer, String> encryptMap);
    VideoInfo getVideoInfoByBitrate(Resolution resolution, int key, Map<Integer, String> encryptMap, boolean reverseDefinition);
}
