/*
 * Sets the url on the RequestBuilder2, then runs the wrapped builder on it, which may override the
 * url.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import com.torbedor.app.net.api.RequestBuilder2

class ReportPlayStatusPageRequest(val url: String, val builder: ((RequestBuilder2)->Unit)): ((RequestBuilder2)->Unit) {
    override fun invoke(fetch: RequestBuilder2) {
        fetch.url = url
        builder(fetch)

    }
}
