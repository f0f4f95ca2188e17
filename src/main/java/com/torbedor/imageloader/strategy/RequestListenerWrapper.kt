/*
 * Wraps an optional Glide RequestListener and forwards both callbacks to it, returning its answer,
 * or false when no delegate was given. Only the first onLoadFailed call on an instance can report,
 * because the atomic counter is checked first. A failure is reported only when the model's string
 * form begins with "http". For those, the GlideException chain is searched for a category label. A
 * name and a CRLF-joined message are then built and sent to LogHub and ErrorReporter.
 */
package com.torbedor.imageloader.strategy

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvadex.xianRead.url.UrlTypeHelper
import com.dorvadex.xianRead.log.ErrorReporter
import com.dorvadex.xianRead.log.LogHub
import java.util.concurrent.atomic.AtomicInteger

/**
 * ZYImageLoader
 *
 * glide 请求监听包装
 *
 */
class RequestListenerWrapper<R : Any>(private val requestListener: RequestListener<R?>?) : RequestListener<R> {

    /**
     * Counts onLoadFailed calls, so a wrapper reused for repeated failures reports once;
     * getAndIncrement makes the first-call check atomic.
     */
    private val callbackCount = AtomicInteger(0)


    /**
     * The shallowest matching level wins: a match adds its label, then the recursive call returns
     * at once. For example, a top message "Fetch failed" with a "Failed DecodePath" cause yields
     * the network label.
     */
    private fun deepSearchGlideException(ge: GlideException?, stateList: MutableList<String>) {

        if (stateList.size != 0) {
            return
        }
        if (ge?.message?.startsWith("Failed DecodePath") == true) {
            stateList.add("解码")
            LogHub.getInstance()?.d("## Failed DecodePath")
        } else if (ge?.message?.startsWith("Fetch failed") == true) {
            stateList.add("网络")
            LogHub.getInstance()?.d("## Fetch failed")
        } else if (ge?.message?.startsWith("Fetching data failed") == true) {
            stateList.add("网络")
            LogHub.getInstance()?.d("## Fetching data failed\"")

        }

        // only the first nested GlideException among the causes is searched
        ge?.causes?.filterIsInstance<GlideException>()?.firstOrNull()?.let {
            deepSearchGlideException(it, stateList)
        }
    }

    /**
     * A null exception, or a chain with no matching prefix, falls back to the "其他" label.
     */
    private fun getExceptionType(e: GlideException?): String {
        val stateList = mutableListOf<String>()

        deepSearchGlideException(e, stateList)

        val ret = if (stateList.size != 0) {
            stateList[0]
        } else {
            "其他"
        }
        return ret

    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<R?>?,
        isFirstResource: Boolean
    ): Boolean {
        // The delegate runs before any reporting, and its result is returned unchanged.
        val ret = requestListener?.onLoadFailed(e, model, target, isFirstResource) ?: false


        if (callbackCount.getAndIncrement() == 0) {

            // This also admits "https" models; a null model is never reported.
            if (model?.toString()?.startsWith("http") == true) {
                val type: String = UrlTypeHelper.getType(model.toString())
                val exceptionType = getExceptionType(e)
                val name = "pic_request_fail_p_ type= $type"
                var msg =
                    "## error:${e?.localizedMessage}" + "\r\n" + "model:${model}" + "\r\n" + "exceptionType = " + exceptionType + " " + "\r\n" +
                            "isFirstResource = $isFirstResource"

                LogHub.getInstance()?.d("ZYImageLoader onLoadFailed msg $msg name $name")
                ErrorReporter.getInstance()?.e(name, msg, model.toString())
            }
        }


        return ret
    }

    override fun onResourceReady(
        resource: R?,
        model: Any?,
        target: Target<R?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean,
    ): Boolean {
        // Success is forwarded only, with nothing counted or reported.
        return requestListener?.onResourceReady(resource, model, target, dataSource, isFirstResource)
            ?: false

    }
}
