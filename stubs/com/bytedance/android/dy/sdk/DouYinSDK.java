// Stand-in for the short-drama content SDK (the other player), which can't be had here. It starts on the first
// listener registration and reports success on the main thread. Its episode player decodes nothing: a selected,
// bound episode plays EPISODE_MS in real time on the main thread, reporting start, pause, resume, stop, completion
// and progress (percent) to its play listener and pause/loading to its UI listener; a selected page with no episode
// bound reports a failure.
package com.bytedance.android.dy.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.android.dy.sdk.api.InitializeListener;
import com.bytedance.android.dy.sdk.api.series.light.ISeriesLightLayout;
import com.bytedance.android.dy.sdk.api.series.listener.SeriesLightPlayListener;
import com.bytedance.android.dy.sdk.api.series.model.SeriesLightViewConfig;
import com.torbedor.iReader.app.IreaderApplication;

import java.util.HashMap;
import java.util.Map;

public class DouYinSDK {
    static final long EPISODE_MS = 60_000, TICK_MS = 1_000;
    static final int ERROR_NOT_BOUND = -1;

    private static final DouYinSDK INSTANCE = new DouYinSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public static DouYinSDK getInstance() {
        return INSTANCE;
    }

    public boolean isSVideoReady() {
        return ready;
    }

    public void registerInitializeListener(InitializeListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onInitializeSuccess();
        });
    }

    public ISeriesLightLayout createSeriesLightView(SeriesLightViewConfig config) {
        return new LightLayout(IreaderApplication.getInstance(), config);
    }

    private final class LightLayout implements ISeriesLightLayout {
        private final FrameLayout view;
        private final SeriesLightViewConfig config;
        private SeriesLightPlayListener playListener;
        private boolean bound, selected, playing, started;
        private long seriesId, episodeId, position, lastTick;
        private final Runnable tick = this::tick;

        LightLayout(Context context, SeriesLightViewConfig config) {
            this.view = new FrameLayout(context);
            this.config = config;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void bind(long seriesId, long episodeId, int order) {
            this.seriesId = seriesId;
            this.episodeId = episodeId;
            bound = true;
            position = 0;
            started = false;
        }

        @Override
        public void unBind() {
            bound = false;
        }

        @Override
        public void selected() {
            if (selected) return;
            selected = true;
            if (!bound) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("msg", "no episode bound");
                if (playListener != null) playListener.onPlayFailed(seriesId, ERROR_NOT_BOUND, extra);
                return;
            }
            if (config.uiListener != null) config.uiListener.onLoadingShow();
            if (config.uiListener != null) config.uiListener.onLoadingDismiss();
            play();
        }

        @Override
        public void unSelected() {
            if (!selected) return;
            selected = false;
            boolean wasStarted = started;
            advance();
            playing = false;
            started = false;
            handler.removeCallbacks(tick);
            if (wasStarted && playListener != null) playListener.onPlayStop(seriesId, episodeId, new HashMap<>());
        }

        @Override
        public void pauseOrPlay() {
            if (!selected || !bound) return;
            if (playing) {
                advance();
                playing = false;
                handler.removeCallbacks(tick);
                if (config.uiListener != null) config.uiListener.onPauseShow();
                if (playListener != null) playListener.onPlayPause(seriesId, episodeId, new HashMap<>());
            } else {
                if (config.uiListener != null) config.uiListener.onPauseDismiss();
                play();
            }
        }

        @Override
        public void seekTo(int percent) {
            advance();
            position = EPISODE_MS * Math.max(0, Math.min(percent, 100)) / 100;
        }

        @Override
        public void setPlayListener(SeriesLightPlayListener listener) {
            playListener = listener;
        }

        private void play() {
            boolean resume = started;
            if (position >= EPISODE_MS) position = 0;
            playing = true;
            started = true;
            lastTick = SystemClock.uptimeMillis();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
            if (playListener == null) return;
            if (resume) playListener.onPlayResume(seriesId, episodeId, new HashMap<>());
            else playListener.onPlayStart(seriesId, episodeId, new HashMap<>());
        }

        private void advance() {
            long now = SystemClock.uptimeMillis();
            if (playing) position = Math.min(EPISODE_MS, position + now - lastTick);
            lastTick = now;
        }

        private void tick() {
            if (!playing) return;
            advance();
            if (playListener != null) {
                playListener.onPlayProgress(seriesId, episodeId, (int) (position * 100 / EPISODE_MS), new HashMap<>());
            }
            if (position >= EPISODE_MS) {
                playing = false;
                if (playListener != null) playListener.onPlayComplete(seriesId, episodeId, new HashMap<>());
                return;
            }
            handler.postDelayed(tick, TICK_MS);
        }
    }
}
