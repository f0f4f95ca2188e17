// Stand-in for the short-drama content SDK's episode player view, which can't be had here.
package com.bytedance.android.dy.sdk.api.series.light;

import android.view.View;

import com.bytedance.android.dy.sdk.api.series.listener.SeriesLightPlayListener;

public interface ISeriesLightLayout {
    View getView();

    /** Takes the episode [order] (episode id [episodeId]) of series [seriesId]. */
    void bind(long seriesId, long episodeId, int order);

    void unBind();

    /** The page became the current one: the bound episode plays. */
    void selected();

    /** The page is no longer the current one: playback stops. */
    void unSelected();

    void pauseOrPlay();

    /** Moves playback to [percent] of the episode. */
    void seekTo(int percent);

    void setPlayListener(SeriesLightPlayListener listener);
}
