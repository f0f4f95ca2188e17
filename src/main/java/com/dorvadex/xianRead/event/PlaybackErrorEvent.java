package com.dorvadex.xianRead.event;

import com.bytedance.playerkit.utils.event.Event;

/** Playback of a page could not be started (START_PLAYBACK_ERROR); message says why. */
public class PlaybackErrorEvent extends Event {
    public static final int CODE = 100002;

    private final String message;

    public PlaybackErrorEvent(Object owner, String message) {
        super(CODE, owner);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
