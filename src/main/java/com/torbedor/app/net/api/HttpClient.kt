package com.torbedor.app.net.api

import android.util.Base64
import com.torbedor.app.AppInfo
import com.torbedor.app.did.provider.InstallIdProvider
import com.torbedor.app.net.OkHttpFetcher
import java.io.File
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature

/** The app's HTTP client: sends requests and downloads files, and knows the params and signature its server wants. */
interface HttpClient {

    @Throws(HttpException::class)
    suspend fun fetch(block: RequestBuilder2.() -> Unit): HttpResponse

    /**
     * Downloads to [file] through a "<file>.download" temp file; with [resume] a temp file left by an earlier try is
     * continued. [callback] gets the full size and the bytes done.
     */
    @Throws(HttpException::class)
    suspend fun download(
        file: File,
        resume: Boolean,
        callback: ((totalSize: Long, currentSize: Long) -> Unit)?,
        block: RequestBuilder2.() -> Unit
    ): File

    /** Adds the params every request to the app's server carries; params the request set itself are kept. */
    fun appendCommonParams(params: MutableMap<String, String>) {
        params.getOrPut("app_id") { AppInfo.appId() }
        params.getOrPut("install_id") { InstallIdProvider.getInstallId() }
    }

    /** Signs [request].origin with the app's key; the answer carries the key's version and its public half. */
    fun sign(request: SignRequest): SignResult = RequestSigner.sign(request)
}

/** What to sign: [alg] (only "RSA-SHA256"), the [origin] string and the [time] it was made at. */
class SignRequest(val alg: String, val origin: String, val time: String)

/** A signature (Base64), the key version, and the public key (Base64 X.509) the server checks it with. */
class SignResult(val sign: String, val version: String, val secret: String) {
    override fun toString() = sign
}

private object RequestSigner {
    /** One key pair per process: the server reads the public half from each request. */
    private val keys: KeyPair by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }

    fun sign(request: SignRequest): SignResult {
        require(request.alg == "RSA-SHA256") { "unsupported signature algorithm ${request.alg}" }
        val signature = Signature.getInstance("SHA256withRSA").apply {
            initSign(keys.private)
            update(request.origin.toByteArray())
        }.sign()
        return SignResult(base64(signature), "1", base64(keys.public.encoded))
    }

    private fun base64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
}

private val client: HttpClient by lazy { OkHttpFetcher() }

fun httpClient(): HttpClient = client
