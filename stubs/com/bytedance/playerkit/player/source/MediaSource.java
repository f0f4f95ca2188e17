// Stand-in for the video player SDK's media source (playerkit), which can't be had here: one video's id, URL, cover
// and duration (milliseconds).
package com.bytedance.playerkit.player.source;

public class MediaSource {
    private final String mediaId;
    private final String url;
    private final String coverUrl;
    private final long duration;

    public MediaSource(String mediaId, String url, String coverUrl, long duration) {
        this.mediaId = mediaId;
        this.url = url;
        this.coverUrl = coverUrl;
        this.duration = duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getDuration() {
        return duration;
    }
}
