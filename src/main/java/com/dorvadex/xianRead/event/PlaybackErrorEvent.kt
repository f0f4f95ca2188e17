package com.dorvadex.xianRead.event

import com.bytedance.playerkit.utils.event.Event

/** The player could not start an episode (code 100002, START_PLAYBACK_ERROR), with the reason given. */
class PlaybackErrorEvent(owner: Any?, val message: String?) : Event(CODE, owner) {
    companion object {
        const val CODE = 100002
    }
}
