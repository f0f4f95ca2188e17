package com.torbedor.app.net

import com.torbedor.app.net.api.HttpClient
import com.torbedor.app.net.api.HttpErrors
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.RequestBuilder2
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.coroutineContext

@Module("net")
@Route(path = "/main/net/fetcher")
class OkHttpFetcher : HttpClient, IProvider {

    @Throws(HttpException::class)
    override suspend fun fetch(block: RequestBuilder2.() -> Unit): HttpResponse {
        val request = OkHttpBuilder()
        block(request)
        return request.execute(coroutineContext[Job])
    }

    @Throws(HttpException::class)
    override suspend fun download(
        file: File,
        resume: Boolean,
        callback: ((totalSize: Long, currentSize: Long) -> Unit)?,
        block: RequestBuilder2.() -> Unit
    ): File {
        val job = coroutineContext[Job]
        val downloadFile = File("$file.download")
        val enabledResume = resume && downloadFile.exists()
        val builder = OkHttpBuilder()
        if (enabledResume) {
            // Resume continues from the partial file's size, so a 500-byte partial file sends
            // "bytes=500-". The block runs afterwards and can still change headers.
            builder.addHeader("Range", "bytes=${downloadFile.length()}-")
        }
        block(builder)
        val response: HttpResponse = builder.execute(job)
        if (response.code >= 400) {
            throw HttpErrors.wrap(HttpResponseException(response.code, "http code == ${response.code}"), response)
        }
        try {
            withContext(Dispatchers.IO) {
                response.writeToFile(downloadFile) { total, current ->
                    job?.ensureActive()
                    callback?.invoke(total, current)
                }
            }
        } catch (e: Exception) {
            throw HttpErrors.wrap(HttpResponseException(response.code, "下载异常", e), response)
        }
        downloadFile.replaceFile(file)
        return file
    }
}
