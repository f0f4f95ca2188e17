// Stand-in for the short-drama content SDK's player UI listener, which can't be had here: told when the player's
// loading and pause states show and go.
package com.bytedance.android.dy.sdk.api.series.listener;

public interface SeriesLightUIListener {
    void onLoadingShow();

    void onLoadingDismiss();

    void onPauseShow();

    void onPauseDismiss();
}
