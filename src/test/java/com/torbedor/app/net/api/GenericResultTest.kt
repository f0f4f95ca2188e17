package com.torbedor.app.net.api

import com.dorvadex.xianRead.storage.KeyValueStore
import com.torbedor.app.did.provider.InstallIdProvider
import com.torbedor.app.net.TestServer
import com.torbedor.app.net.reply
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GenericResultTest {
    data class Shelf(val name: String, val count: Int)

    private val server = TestServer().apply {
        on("/shelf") { it.reply(200, """{"code":0,"msg":"ok","body":{"name":"${it.requestURI.query}","count":2}}""") }
        on("/refused") { it.reply(200, """{"code":1001,"msg":"login first"}""") }
        on("/odd") { it.reply(200, """{"code":0,"body":"not a shelf"}""") }
        on("/down") { it.reply(503, "") }
    }

    @After
    fun stop() = server.close()

    private suspend fun shelf(path: String) =
        GenericResult<Shelf>(httpGeneric<String>(server.base + path) { setParams(mapOf("id" to "9")) }, Shelf::class.java)

    @Test
    fun envelopeGivesTheTypedBodyOrItsError() = runBlocking {
        assertEquals(Shelf("id=9", 2), shelf("/shelf").getOrThrow())

        val refused = shelf("/refused")
        assertNull(refused.getOrNull())
        val e = runCatching { refused.getOrThrow() }.exceptionOrNull() as HttpParseException
        assertEquals(1001, e.code)
        assertEquals("login first", e.message)
        assertEquals(HttpException.STAGE_PARSE, e.stage)

        val odd = runCatching { shelf("/odd").getOrThrow() }.exceptionOrNull()
        assertTrue(odd is HttpParseException && odd.code == GenericResult.CODE_INVALID)

        val down = runCatching { shelf("/down") }.exceptionOrNull()
        assertTrue(down is HttpResponseException && down.code == 503)
    }

    @Test
    fun hostsAndUrlParamsComeFromTheServerSetting() {
        assertEquals("http://localhost:8080", http().getHostPath())
        KeyValueStore.saveValue("net_server_base_url", server.base + "/")
        assertEquals(server.base + "/book/1", http().resolveUrl("book/1"))
        assertEquals("https://cdn/x", http().resolveUrl("https://cdn/x"))

        val url = http().appendUrlParams("${server.base}/a?x=1", mapOf("q" to "a b", "empty" to ""))
        assertEquals("${server.base}/a?x=1&app_id=com.dorvadex.xianRead&install_id=${InstallIdProvider.getInstallId()}&q=a+b", url)
        assertEquals("raw text", http().parseBody<String>("raw text", String::class.java))
    }
}
