// Stand-in for the video player SDK's player (playerkit), which can't be had here. It decodes nothing but keeps a
// player's state: it buffers briefly, then plays the source's duration in real time on the main thread, reporting
// state, first-frame, buffering and progress events (codes as the SDK's) to its dispatcher, and records the reached
// position in ProgressRecorder. A source without a URL fails with CODE_SOURCE_INVALID.
package com.bytedance.playerkit.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.playerkit.player.event.InfoBufferingUpdate;
import com.bytedance.playerkit.player.event.InfoProgressUpdate;
import com.bytedance.playerkit.player.event.StateError;
import com.bytedance.playerkit.player.source.MediaSource;
import com.bytedance.playerkit.player.utils.ProgressRecorder;
import com.bytedance.playerkit.utils.event.Dispatcher;
import com.bytedance.playerkit.utils.event.Event;

public class Player {
    static final int ACTION_START = 1003, ACTION_STOP = 1005, ACTION_RELEASE = 1006;
    static final int STATE_IDLE = 2001, STATE_PREPARING = 2002, STATE_PREPARED = 2003, STATE_STARTED = 2004,
            STATE_PAUSED = 2005, STATE_STOPPED = 2006, STATE_RELEASED = 2007, STATE_COMPLETED = 2008, STATE_ERROR = 2009;
    static final int INFO_FIRST_FRAME = 3004, INFO_BUFFERING_START = 3010, INFO_BUFFERING_END = 3011;
    static final long BUFFER_MS = 200, TICK_MS = 500;

    private final MediaSource source;
    private final Dispatcher dispatcher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private long position;
    private long lastTick;
    private float speed = 1f;
    private boolean rendered;

    private final Runnable tick = this::tick;
    private final Runnable buffered = this::onBuffered;

    public Player(MediaSource source, Dispatcher dispatcher) {
        this.source = source;
        this.dispatcher = dispatcher;
    }

    public MediaSource getDataSource() {
        return source;
    }

    /** From idle, stopped or an error: buffers, then starts. From paused or completed: plays on. */
    public void start() {
        dispatch(new Event(ACTION_START, this));
        if (state == STATE_PAUSED || state == STATE_PREPARED) {
            play();
        } else if (state == STATE_COMPLETED) {
            position = 0;
            play();
        } else if (state == STATE_IDLE || state == STATE_STOPPED || state == STATE_ERROR) {
            if (TextUtils.isEmpty(source.getUrl())) {
                state = STATE_ERROR;
                dispatch(new StateError(this, new PlayerException(PlayerException.CODE_SOURCE_INVALID,
                        "no url for media " + source.getMediaId())));
                return;
            }
            state = STATE_PREPARING;
            dispatch(new Event(STATE_PREPARING, this));
            dispatch(new Event(INFO_BUFFERING_START, this));
            handler.postDelayed(buffered, BUFFER_MS);
        }
    }

    private void onBuffered() {
        state = STATE_PREPARED;
        dispatch(new Event(STATE_PREPARED, this));
        dispatch(new InfoBufferingUpdate(this, 100));
        dispatch(new Event(INFO_BUFFERING_END, this));
        play();
    }

    private void play() {
        state = STATE_STARTED;
        lastTick = SystemClock.uptimeMillis();
        dispatch(new Event(STATE_STARTED, this));
        if (!rendered) {
            rendered = true;
            dispatch(new Event(INFO_FIRST_FRAME, this));
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void tick() {
        if (state != STATE_STARTED) return;
        advance();
        if (position >= getDuration()) {
            position = getDuration();
            record();
            state = STATE_COMPLETED;
            dispatch(new InfoProgressUpdate(this, position, getDuration()));
            dispatch(new Event(STATE_COMPLETED, this));
            return;
        }
        record();
        dispatch(new InfoProgressUpdate(this, position, getDuration()));
        handler.postDelayed(tick, TICK_MS);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        position = Math.min(getDuration(), position + (long) ((now - lastTick) * speed));
        lastTick = now;
    }

    public void pause() {
        if (state != STATE_STARTED) return;
        advance();
        handler.removeCallbacks(tick);
        record();
        state = STATE_PAUSED;
        dispatch(new Event(STATE_PAUSED, this));
    }

    public void seekTo(long target) {
        if (state == STATE_STARTED) advance();
        position = Math.max(0, Math.min(target, getDuration()));
        record();
        dispatch(new InfoProgressUpdate(this, position, getDuration()));
    }

    public void stop() {
        if (state == STATE_RELEASED || state == STATE_STOPPED) return;
        if (state == STATE_STARTED) advance();
        handler.removeCallbacks(tick);
        handler.removeCallbacks(buffered);
        record();
        dispatch(new Event(ACTION_STOP, this));
        state = STATE_STOPPED;
        dispatch(new Event(STATE_STOPPED, this));
    }

    public void release() {
        if (state == STATE_RELEASED) return;
        stop();
        dispatch(new Event(ACTION_RELEASE, this));
        state = STATE_RELEASED;
        dispatch(new Event(STATE_RELEASED, this));
    }

    public void setSpeed(float speed) {
        if (state == STATE_STARTED) advance();
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public long getCurrentPosition() {
        if (state == STATE_STARTED) advance();
        return position;
    }

    public long getDuration() {
        return source.getDuration();
    }

    public int getBufferedPercentage() {
        return isInPlaybackState() ? 100 : 0;
    }

    public boolean isInPlaybackState() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_COMPLETED;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    private void record() {
        ProgressRecorder.recordProgress(source.getMediaId(), position);
    }

    private void dispatch(Event event) {
        dispatcher.dispatchEvent(event);
    }
}
