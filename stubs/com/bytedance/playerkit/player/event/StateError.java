// Stand-in for the video player SDK's error state event (playerkit, code 2009), which can't be had here.
package com.bytedance.playerkit.player.event;

import com.bytedance.playerkit.player.PlayerException;
import com.bytedance.playerkit.utils.event.Event;

public class StateError extends Event {
    public final PlayerException e;

    public StateError(Object owner, PlayerException e) {
        super(2009, owner);
        this.e = e;
    }
}
