// Stand-in for the video player SDK's progress event (playerkit, code 3012), which can't be had here: position and
// duration in milliseconds.
package com.bytedance.playerkit.player.event;

import com.bytedance.playerkit.utils.event.Event;

public class InfoProgressUpdate extends Event {
    public final long currentPosition;
    public final long duration;

    public InfoProgressUpdate(Object owner, long currentPosition, long duration) {
        super(3012, owner);
        this.currentPosition = currentPosition;
        this.duration = duration;
    }
}
