/*
 * Polls the AppLog SDK through OooO00o.OooOo00(appid) for an id, retrying once per second while
 * the result is null or blank.
 */
package com.torbedor.app.did.provider

import android.content.Context
import com.apm.applog.OooO00o
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

/**
 * 基于火山引擎 AppLog SDK 获取的 ID。
 * SDK 未就绪时每秒重试一次，最多 30 次。
 */
object HuoshanIdProvider : AbsIdProvider("huoshan_id") {
    /**
     * AppLog 的 appid，读取 ID 前须先设置。
     */
    lateinit var appid: String

    private const val MaxAttempts = 30
    private const val RetryIntervalMs = 1_000L

    override suspend fun fetchId(context: Context, deferred: CompletableDeferred<String?>) {
        for (i in 0 until MaxAttempts) {
            // appid must be assigned before this runs, otherwise the lateinit access throws.
            val id = OooO00o.OooOo00(appid)?.OooOO0o()
            if (id.isNullOrBlank()) {
                delay(RetryIntervalMs)
            } else {
                // Later iterations keep polling, but repeated complete calls are ignored.
                deferred.complete(id)
            }
        }
    }
}
