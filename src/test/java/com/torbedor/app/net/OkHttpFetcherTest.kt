/*
 * Tests OkHttpFetcher against a local TestServer. An echo path reflects the method, query, body
 * and a header, and a file path serves 64 KiB, honouring or ignoring Range. Downloads write to a
 * ".download" temp file, resume from its length and are renamed when done. The handlers are
 * registered in init, a bare HttpConfig is installed while the tests run, and stop restores the
 * app's config.
 */
package com.torbedor.app.net

import com.torbedor.app.net.api.HttpBuildException
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpRequestException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OkHttpFetcherTest {
    private val server = TestServer()
    private val fetcher = OkHttpFetcher()
    /**
     * The byte values cycle through 0..250, so a chunk written at the wrong offset would not
     * match.
     */
    private val content = ByteArray(64 * 1024) { (it % 251).toByte() }
    private val ranges = mutableListOf<String?>()
    /**
     * When false, the handler ignores Range and sends the whole file with 200.
     */
    private var honourRange = true
    private val file = File(RuntimeEnvironment.getApplication().cacheDir, "book.zip")

    init {
        // The reply has the form "method query body header"; a missing query or header prints as
        // null.
        server.on("/echo") { it.reply(200, "${it.requestMethod} ${it.requestURI.rawQuery} ${it.requestBody.readBytes().decodeToString()} ${it.requestHeaders.getFirst("X-Book")}") }
        server.on("/file") {
            val range = it.requestHeaders.getFirst("Range").also { r -> ranges.add(r) }
            // "bytes=1000-" gives from = 1000 and a 206 reply; no Range gives 0 and a 200 reply.
            val from = if (honourRange && range != null) range.removePrefix("bytes=").removeSuffix("-").toInt() else 0
            it.reply(if (from > 0) 206 else 200, content.copyOfRange(from, content.size))
        }
        server.on("/missing") { it.reply(404, "") }
    }

    /** The requests here go out as set, without the app's start-up config. */
    private val appConfig = HttpConfig.current.also { HttpConfig.install(HttpConfig()) }

    @After
    fun stop() {
        server.close()
        HttpConfig.install(appConfig)
    }

    @Test
    fun fetchSendsMethodParamsAndHeadersAndReadsTheAnswer() = runBlocking {
        val get = fetcher.fetch {
            url = "${server.base}/echo"
            setParams(mapOf("id" to "7", "q" to "a b"))
            addHeader("X-Book", "b1")
        }
        assertEquals(200, get.code)
        assertEquals(Method.GET, get.request.method)
        // The space in "a b" is sent as "+". The GET body is empty, which leaves two spaces before
        // the header.
        assertEquals("GET id=7&q=a+b  b1", get.body.string())

        val post = fetcher.fetch {
            url = "${server.base}/echo"
            method = Method.POST
            setParams(mapOf("id" to "7"))
        }
        assertEquals("id=7", post.request.body!!.decodeToString())
        // For POST the params move into the body, so the query prints as null.
        assertEquals("POST null id=7 null", post.body.string())
    }

    @Test
    fun failuresComeAsStagedHttpExceptions() = runBlocking {
        val build = runCatching { fetcher.fetch { url = "not a url" } }.exceptionOrNull()
        // A malformed URL fails before any I/O, at the build stage.
        assertTrue(build is HttpBuildException && build.stage == HttpException.STAGE_BUILD)

        // With the server closed, the connection fails, so the error comes from the request stage.
        server.close()
        val request = runCatching { fetcher.fetch { url = "${server.base}/echo" } }.exceptionOrNull()
        assertTrue(request is HttpRequestException && request.stage == HttpException.STAGE_REQUEST)
    }

    @Test
    fun downloadResumesAfterACancelAndReportsProgress() = runBlocking {
        val temp = File("$file.download")
        lateinit var job: Job
        job = launch(Dispatchers.IO) {
            // The progress callback cancels the job once 16 KiB have arrived, which leaves a
            // partial temp file.
            fetcher.download(file, true, { _, current -> if (current >= 16 * 1024) job.cancel() }) { url = "${server.base}/file" }
        }
        job.join()
        assertFalse(file.exists())
        val part = temp.length()
        // The part is at least 16384 bytes and short of the full 65536.
        assertTrue(part in 16 * 1024 until content.size)

        var last = 0L to 0L
        fetcher.download(file, true, { total, current -> last = total to current }) { url = "${server.base}/file" }
        // The second download asks for the rest, starting at the kept length.
        assertEquals("bytes=$part-", ranges.last())
        assertArrayEquals(content, file.readBytes())
        // The last progress report has total and current both equal to 65536.
        assertEquals(content.size.toLong() to content.size.toLong(), last)
        assertFalse(temp.exists())
    }

    @Test
    fun downloadReplacesThePartWhenTheServerIgnoresTheRange() = runBlocking {
        honourRange = false
        File("$file.download").writeBytes(content.copyOf(1000))
        fetcher.download(file, true, null) { url = "${server.base}/file" }
        // Range is still sent, but the reply is a full 200. The file equals the content, which
        // shows the old 1000 bytes were replaced, not added to.
        assertEquals("bytes=1000-", ranges.single())
        assertArrayEquals(content, file.readBytes())

        val missing = runCatching { fetcher.download(File(file.parent, "x"), false, null) { url = "${server.base}/missing" } }.exceptionOrNull()
        assertTrue(missing is HttpResponseException && missing.code == 404)
        // A 404 fails with the response code, and no temp file is left behind.
        assertFalse(File(file.parent, "x.download").exists())
    }
}
