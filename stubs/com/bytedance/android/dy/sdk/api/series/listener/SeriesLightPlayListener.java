// Stand-in for the short-drama content SDK's playback listener, which can't be had here: each call names the series
// and episode (a failure: the series and the error code; the map's "msg" says why) and the progress in percent.
package com.bytedance.android.dy.sdk.api.series.listener;

import java.util.Map;

public interface SeriesLightPlayListener {
    void onPlayStart(long seriesId, long episodeId, Map<String, Object> extra);

    void onPlayPause(long seriesId, long episodeId, Map<String, Object> extra);

    void onPlayResume(long seriesId, long episodeId, Map<String, Object> extra);

    void onPlayStop(long seriesId, long episodeId, Map<String, Object> extra);

    void onPlayComplete(long seriesId, long episodeId, Map<String, Object> extra);

    void onPlayFailed(long seriesId, long errorCode, Map<String, Object> extra);

    void onPlayProgress(long seriesId, long episodeId, int percent, Map<String, Object> extra);
}
