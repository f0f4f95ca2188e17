/*
 * Reads the system ANDROID_ID setting into the deferred supplied by the base provider, retrying a
 * missing or blank value up to three times, one second apart.
 */
package com.torbedor.app.did.provider

import android.content.Context
import android.provider.Settings
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

/**
 * 基于 Settings.Secure.ANDROID_ID 的 Provider。
 */
object AndroidIdProvider : AbsIdProvider("android_id") {

    private const val MaxAttempts = 3
    private const val RetryIntervalMs = 1_000L

    override suspend fun fetchId(context: Context, deferred: CompletableDeferred<String?>) {
        for (i in 0 until MaxAttempts) {
            val ssaid = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // A blank reading is retried only while the coroutine is active, otherwise it is
            // completed as read; only the first complete takes effect, so later iterations cannot
            // replace an accepted value.
            if (ssaid.isNullOrBlank() && currentCoroutineContext().isActive) {
                delay(RetryIntervalMs)
            } else {
                deferred.complete(ssaid)
            }
        }
        // With every read blank this completes null after about three seconds, and has no effect
        // once a value was set.
        deferred.complete(null)
    }
}
