// Stand-in for the video player SDK's buffered-percent event (playerkit, code 3009), which can't be had here.
package com.bytedance.playerkit.player.event;

import com.bytedance.playerkit.utils.event.Event;

public class InfoBufferingUpdate extends Event {
    public final int percent;

    public InfoBufferingUpdate(Object owner, int percent) {
        super(3009, owner);
        this.percent = percent;
    }
}
