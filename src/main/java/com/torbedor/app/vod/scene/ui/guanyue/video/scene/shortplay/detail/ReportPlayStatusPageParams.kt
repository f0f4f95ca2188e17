/*
 * Fills a RequestBuilder2 with the play id, play type and operation type, each converted to a
 * decimal string, when invoked as a function.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import com.torbedor.app.net.api.RequestBuilder2

class ReportPlayStatusPageParams(val playId : Int, val playType: Int, val opType : Int) :
    ((RequestBuilder2)->Unit) {
    override fun invoke(httpGeneric: RequestBuilder2) {
        httpGeneric.setParams(mutableMapOf(
            "play_id" to playId.toString(),
            "play_type" to playType.toString(),
            "op_type" to opType.toString()
        ))
    }

}
