// Stand-in for the short-drama content SDK's player view settings, which can't be had here.
package com.bytedance.android.dy.sdk.api.series.model;

import com.bytedance.android.dy.sdk.api.series.listener.SeriesLightUIListener;

public class SeriesLightViewConfig {
    public final boolean showLoadingUI;
    public final boolean showPauseUI;
    public final SeriesLightUIListener uiListener;

    private SeriesLightViewConfig(Builder builder) {
        showLoadingUI = builder.showLoadingUI;
        showPauseUI = builder.showPauseUI;
        uiListener = builder.uiListener;
    }

    public static class Builder {
        private boolean showLoadingUI = true;
        private boolean showPauseUI = true;
        private SeriesLightUIListener uiListener;

        public Builder showLoadingUI(boolean show) {
            showLoadingUI = show;
            return this;
        }

        public Builder showPauseUI(boolean show) {
            showPauseUI = show;
            return this;
        }

        public Builder UIListener(SeriesLightUIListener listener) {
            uiListener = listener;
            return this;
        }

        public SeriesLightViewConfig build() {
            return new SeriesLightViewConfig(this);
        }
    }
}
