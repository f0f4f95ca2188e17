package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.httpGeneric
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A view model whose requests run off the main thread and answer on it. */
open class BaseViewModel : ViewModel() {

    /** Runs [block] on an I/O thread, then hands its result or failure to the callbacks on the main thread. */
    fun <T> execute(block: suspend () -> T, onSuccess: (T) -> Unit, onError: (Exception) -> Unit) {
        viewModelScope.launch {
            val result = try {
                withContext(Dispatchers.IO) { block() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onError(e)
                return@launch
            }
            onSuccess(result)
        }
    }

    /** Sends [params] to [url] and returns the body of the server's answer; a refusal throws. */
    suspend inline fun <reified T> post(url: String, method: Method, params: MutableMap<String, String>): T =
        GenericResult<T>(httpGeneric<String>(url) {
            this.method = method
            setParams(params)
        }, T::class.java).getOrThrow()
}
