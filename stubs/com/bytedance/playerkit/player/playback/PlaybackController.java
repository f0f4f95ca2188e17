// Stand-in for the video player SDK's playback controller (playerkit), which can't be had here. It is bound to one
// VideoView at a time, makes a Player for the view's media source on startPlayback and hands the player's events,
// and its own (bind player 20001, unbind player 20002, start playback 10002, stop playback 10003), to its listeners.
package com.bytedance.playerkit.player.playback;

import com.bytedance.playerkit.player.Player;
import com.bytedance.playerkit.player.source.MediaSource;
import com.bytedance.playerkit.utils.event.Dispatcher;
import com.bytedance.playerkit.utils.event.Event;

public class PlaybackController {
    static final int START_PLAYBACK = 10002, STOP_PLAYBACK = 10003, BIND_PLAYER = 20001, UNBIND_PLAYER = 20002;

    private final Dispatcher dispatcher = new Dispatcher();
    private VideoView videoView;
    private Player player;

    public void addPlaybackListener(Dispatcher.EventListener listener) {
        dispatcher.addEventListener(listener);
    }

    public void removePlaybackListener(Dispatcher.EventListener listener) {
        dispatcher.removeEventListener(listener);
    }

    /** Stops what the previous view played and takes [view]. */
    public void bind(VideoView view) {
        if (videoView == view) return;
        unbind();
        videoView = view;
        view.bindController(this);
    }

    public void unbind() {
        if (videoView == null) return;
        stopPlayback();
        VideoView old = videoView;
        videoView = null;
        old.unbindController(this);
    }

    public VideoView videoView() {
        return videoView;
    }

    public Player player() {
        return player;
    }

    /** Plays the bound view's source: resumes its player, or makes a new one when the source changed. */
    public void startPlayback() {
        MediaSource source = videoView == null ? null : videoView.getDataSource();
        if (source == null) return;
        dispatcher.dispatchEvent(new Event(START_PLAYBACK, this));
        if (player != null && player.getDataSource() != source) releasePlayer();
        if (player == null) {
            player = new Player(source, dispatcher);
            dispatcher.dispatchEvent(new Event(BIND_PLAYER, this));
        }
        player.start();
    }

    public void stopPlayback() {
        if (player == null) return;
        dispatcher.dispatchEvent(new Event(STOP_PLAYBACK, this));
        releasePlayer();
    }

    private void releasePlayer() {
        Player old = player;
        player = null;
        old.release();
        dispatcher.dispatchEvent(new Event(UNBIND_PLAYER, this));
    }
}
