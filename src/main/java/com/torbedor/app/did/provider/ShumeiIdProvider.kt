/*
 * Supplies a device id from the SmAntiFraud SDK, falling back to a value kept in KeyValueStore.
 * fetchId installs a wrapper callback that completes the caller's deferred once, then starts SDK
 * creation on the IO dispatcher. The wrapper forwards each result to the SDK's earlier callback
 * and saves new ids under the key cacheId reads.
 */
package com.torbedor.app.did.provider

import android.content.Context
import com.dorvadex.xianRead.storage.KeyValueStore
import com.ishumei.smantifraud.SmAntiFraud
import com.torbedor.app.did.DidLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ShumeiIdProvider : AbsIdProvider("shumei_id") {

    /**
     * Read on first access only, so ids saved later in the same run do not change it.
     */
    private val cacheId by lazy { KeyValueStore.getValue("eva_key_shumei_id") }

    /**
     * Must be set before fetchId runs, because the launched create call reads it.
     */
    lateinit var option: SmAntiFraud.SmOption

    override fun getCachedId(): String? = super.getCachedId() ?: cacheId

    override suspend fun fetchId(context: Context, deferredId: CompletableDeferred<String?>) {

        SmAntiFraud.registerServerIdCallback(
            ServerIdCallback(
                deferredId,
                SmAntiFraud.getServerIdCallback()
            )
        )
        GlobalScope.launch(Dispatchers.IO) {
            SmAntiFraud.create(context, option)
        }
        SmAntiFraud.getDeviceId()
    }

    class ServerIdCallback(
        var deferredId: CompletableDeferred<String?>?,
        val callback: SmAntiFraud.IServerSmidCallback?
    ) : SmAntiFraud.IServerSmidCallback {

        override fun onError(errCode: Int) {
            DidLogger.log("【数美】请求数美id失败，errCode：$errCode")
            // A failure still resolves the caller, with the stored id, which may be null.
            deferredId?.complete(cacheId)
            // Clearing it means any later callback only forwards its result.
            deferredId = null
            callback?.onError(errCode)
        }

        override fun onSuccess(s: String?) {
            // An id equal to the cached one completes deferredId too, but is not saved again.
            if (s != cacheId) {
                DidLogger.log("【数美】回调请求id")
                deferredId?.complete(s)
                deferredId = null
                s?.let { KeyValueStore.saveValue("eva_key_shumei_id", it) }
            } else {
                DidLogger.log("【数美】回调缓存id")
                deferredId?.complete(s)
                deferredId = null
            }
            callback?.onSuccess(s)
        }
    }
}
