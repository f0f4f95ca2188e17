package com.torbedor.app.net.api

import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

enum class Method { HEAD, GET, POST }

interface HttpHeaders {
    operator fun get(name: String): String?
}

interface HttpRequest {
    val method: Method
    val url: String
    val headers: HttpHeaders
    val body: ByteArray?
}

interface HttpBody : Closeable {
    /** The body's length in bytes, or -1 when the server did not say. */
    fun contentLength(): Long
    fun byteStream(): InputStream
    fun string(): String
}

interface HttpResponse {
    val code: Int
    val body: HttpBody
    val headers: HttpHeaders
    val request: HttpRequest

    /**
     * Writes the body to [file]. A 206 answer (the server resumed at the Range asked for) is appended to what the file
     * holds; any other answer replaces it. [progress] gets the full size (-1 if unknown) and the bytes in the file after
     * each chunk, and may throw to stop.
     */
    fun writeToFile(file: File, progress: (total: Long, current: Long) -> Unit) {
        val append = code == 206
        var current = if (append) file.length() else 0L
        val length = body.contentLength()
        val total = if (length < 0) -1 else current + length
        body.use {
            it.byteStream().use { input ->
                FileOutputStream(file, append).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        current += read
                        progress(total, current)
                    }
                }
            }
        }
    }
}
