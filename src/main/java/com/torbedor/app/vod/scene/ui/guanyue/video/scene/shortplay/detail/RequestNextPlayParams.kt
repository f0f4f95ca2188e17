/*
 * Writes the last play id, start id and end id as decimal strings, plus a fixed attach value, as
 * parameters on a RequestBuilder2 when invoked.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import com.torbedor.app.net.api.RequestBuilder2

class RequestNextPlayParams(val lastPlayId: Int, val startId : Int, val endId: Int) :
    ((RequestBuilder2)->Unit) {
    override fun invoke(httpGeneric: RequestBuilder2) {
        httpGeneric.setParams(mutableMapOf(
            "last_play_id" to lastPlayId.toString(),
            "start_id" to startId.toString(),
            "end_id" to endId.toString(),
            "attach" to "register",
        ))
    }

}
