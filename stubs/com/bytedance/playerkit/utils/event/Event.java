// Stand-in for the video player SDK's event (playerkit), which can't be had here: a code, sent by its owner.
package com.bytedance.playerkit.utils.event;

public class Event {
    private final int code;
    private final Object owner;

    public Event(int code, Object owner) {
        this.code = code;
        this.owner = owner;
    }

    public int code() {
        return code;
    }

    public <T extends Event> T cast(Class<T> clazz) {
        return clazz.cast(this);
    }
}
