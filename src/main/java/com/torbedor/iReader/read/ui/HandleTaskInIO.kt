/*
 * Runs a task on the IO dispatcher and hands its result to a callback on the main thread; a null
 * task does nothing and a null callback drops the result.
 */
package com.torbedor.iReader.read.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Java层面调用协程切换线程并返回主线程结果回调
 */
object HandleTaskInIO {
    fun <T> handleTaskInIOWithResult(ioTask: IoTask<T>?, callback: ResultCallback<T>?) {
        if (ioTask == null) {
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            // await suspends the main-thread coroutine without blocking it while call runs on IO.
            val result = async(Dispatchers.IO) {
                ioTask.call()
            }.await()
            callback?.result(result)
        }
    }

    interface IoTask<V> {
        fun call(): V
    }

    fun interface ResultCallback<T> {
        fun result(result: T)
    }

}
