// Stand-in for the video player SDK's video view (playerkit), which can't be had here. It draws nothing; it holds the
// bound media source and playback controller and tells its listeners when they change and when its surface (here:
// the view's area) becomes available.
package com.bytedance.playerkit.player.playback;

import android.content.Context;
import android.view.Surface;
import android.widget.FrameLayout;

import com.bytedance.playerkit.player.Player;
import com.bytedance.playerkit.player.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view holds no render view: onSurfaceAvailable fires only when the view first gets a nonzero
 * size, and always with a null Surface, where the SDK's view passes the Surface of its own texture
 * or surface view once that is ready.
 */
public class VideoView extends FrameLayout {

    public interface VideoViewListener {
        void onVideoViewBindController(PlaybackController controller);

        void onVideoViewUnbindController(PlaybackController controller);

        void onVideoViewBindDataSource(MediaSource dataSource);

        void onSurfaceAvailable(Surface surface, int width, int height);
    }

    public static final int DISPLAY_MODE_ASPECT_FIT = 1;

    private final CopyOnWriteArrayList<VideoViewListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource dataSource;
    private PlaybackController controller;

    public VideoView(Context context) {
        super(context);
    }

    public void addVideoViewListener(VideoViewListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void bindDataSource(MediaSource source) {
        dataSource = source;
        for (VideoViewListener listener : listeners) listener.onVideoViewBindDataSource(source);
    }

    public MediaSource getDataSource() {
        return dataSource;
    }

    public int getDisplayMode() {
        return DISPLAY_MODE_ASPECT_FIT;
    }

    public PlaybackController controller() {
        return controller;
    }

    public Player player() {
        return controller == null ? null : controller.player();
    }

    public void startPlayback() {
        if (controller != null) controller.startPlayback();
    }

    public void stopPlayback() {
        if (controller != null) controller.stopPlayback();
    }

    void bindController(PlaybackController controller) {
        this.controller = controller;
        for (VideoViewListener listener : listeners) listener.onVideoViewBindController(controller);
    }

    void unbindController(PlaybackController controller) {
        if (this.controller != controller) return;
        this.controller = null;
        for (VideoViewListener listener : listeners) listener.onVideoViewUnbindController(controller);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && oldw == 0 && oldh == 0) {
            for (VideoViewListener listener : listeners) listener.onSurfaceAvailable(null, w, h);
        }
    }
}
