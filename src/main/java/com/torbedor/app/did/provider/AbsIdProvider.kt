package com.torbedor.app.did.provider

import android.content.Context
import android.os.SystemClock
import com.torbedor.app.did.DidLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 所有基于 [CompletableDeferred] 的异步 Provider 基类。
 * 封装了：
 * - 线程安全的单次初始化（Mutex）
 * - 本地缓存
 * - 超时控制
 * - 耗时日志 + Trace 上报
 * 子类只需实现 [fetchId]。
 */
abstract class AbsIdProvider(
    override val key: String,
) : IdProvider {

    /**
     * cachedId is set only by the completion handler. resolved lets getId return it without
     * waiting; pendingId is shared so concurrent callers await a single fetch.
     */
    private var cachedId: String? = null
    private var resolved = false
    private var pendingId: Deferred<String?>? = null
    private val mutex = Mutex()

    /** 子类实现：向 deferred 填充结果（异步操作完成后调 deferred.complete） */
    abstract suspend fun fetchId(context: Context, deferred: CompletableDeferred<String?>)

    /**
     * Bounds each getId call. On timeout (or a null id) the caller gets null and pendingId is
     * dropped, so a later call starts a new fetch.
     */
    open val timeoutMillis: Long = 30_000L

    open fun getCachedId(): String? = cachedId

    override suspend fun getId(context: Context): String? = getOrInit(context)

    private suspend fun getOrInit(context: Context): String? {
        // This check takes no lock, and it returns getCachedId, which subclasses may override.
        if (resolved) return getCachedId()
        return withTimeoutOrNull(timeoutMillis) {
            initIdAsync(context).await().also {
                if (it != null && !resolved) {
                    // Once resolved, later calls return the cached value and never await again.
                    pendingId = null
                    resolved = true
                }
            }
        } ?: null.also { pendingId = null }
    }

    private suspend fun initIdAsync(context: Context): Deferred<String?> {
        // Fast path without the lock; the second check under the lock ensures only one deferred
        // per provider.
        pendingId?.let { return it }
        mutex.withLock {
            pendingId?.let { return it }
            val deferred = CompletableDeferred<String?>()
            pendingId = deferred
            val startTime = SystemClock.uptimeMillis()

            // The handler is registered before fetchId runs, so it fires even if fetchId completes
            // synchronously. On exceptional completion, cachedId is left as it was.
            deferred.invokeOnCompletion {
                if (it == null) cachedId = deferred.getCompleted()
                val duration = SystemClock.uptimeMillis() - startTime
                DidLogger.i(msg = "读取【$key】【$cachedId】耗时：${duration}ms")
                IdLoadTrace(key, duration).report()
            }

            // pendingId is already set, so other callers take the fast path. fetchId suspends in
            // this caller's coroutine, so its retries count toward timeoutMillis.
            fetchId(context, deferred)
            return deferred
        }
    }
}
