/*
 * Sends the requests that add or remove a collect on a short play and a like on one of its
 * episodes. Both calls follow the same path inside execute: pick the add or remove URL, pass it
 * through PluginRely.appendURLParam, compute sign parameters from that URL, append them as a query
 * string, then POST the resource fields. Success and error handlers are empty, so callers get no
 * result back. The four URLs are built once from host when the object is created, so reassigning
 * host later does not change them.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import androidx.lifecycle.ViewModelProvider
import com.dorvadex.xianRead.z.QueryBuilder
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.iReader.account.AccountParams
import com.torbedor.iReader.plugin.PluginRely

internal class PlayerItemViewModel : BaseViewModel() {

    companion object {
        /**
         * The ViewModelProvider is scoped to the given fragment, so repeated calls with the same
         * fragment return one shared instance.
         */
        fun obtain(feedFragment: ShortPlayDetailFragment): PlayerItemViewModel {
            return ViewModelProvider(
                feedFragment, ViewModelProvider.NewInstanceFactory()
            ).get(PlayerItemViewModel::class.java)
        }
    }

    var host: String = http().getHostPath(IHttp.Host.PHP)

    val addFavorUrl = "$host/reading/open/favor/add"

    val removeFavorUrl = "$host/reading/open/favor/remove"

    val addCollectUrl = "$host/reading/open/collect/add"

    val removeCollectUrl = "$host/reading/open/collect/remove"

    fun collect(isAdd: Boolean, playId: Int) {
        execute({
            var url = PluginRely.appendURLParam(if (isAdd) addCollectUrl else removeCollectUrl)

            val paramMap = HashMap<String, String>()
            // addSignParams is given the URL already extended by appendURLParam, so that call must
            // come first.
            AccountParams.addSignParams(url, paramMap)
            // The signed parameters are joined with "&" onto the URL that appendURLParam returned,
            // so they follow its query rather than starting one.
            url += "&${QueryBuilder.buildQuery(paramMap, "")}"

            post<String>(
                url,
                Method.POST,
                mutableMapOf(
                    "resource_type" to "short_play",
                    "resource_id" to playId.toString(),
                ),
            )
        }, onSuccess = {
        }, onError = {
        })
    }

    /**
     * Sends the episode like with playId as resource_id and orderId as sub_id; a failure is
     * swallowed by the empty onError.
     */
    fun like(isAdd: Boolean, playId: Int, orderId: Int) {
        execute({
            var url = PluginRely.appendURLParam(if (isAdd) addFavorUrl else removeFavorUrl)

            val paramMap = HashMap<String, String>()
            // As in collect, the signature is computed over the URL after appendURLParam has
            // extended it.
            AccountParams.addSignParams(url, paramMap)
            url += "&${QueryBuilder.buildQuery(paramMap, "")}"

            post<String>(
                url,
                Method.POST,
                mutableMapOf(
                    "resource_type" to "episode",
                    "resource_id" to playId.toString(),
                    "sub_id" to orderId.toString(),
                ),
            )
        }, onSuccess = {
        }, onError = {
        })
    }

}
