package com.torbedor.app.tech.trace

import com.dorvadex.xianRead.storage.KeyValueStore
import com.torbedor.app.net.TestServer
import com.torbedor.app.net.reply
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestProviderTest {
    private val server = TestServer().apply {
        on("/tech/trace/config") { it.reply(200, """{"code":0,"body":{"black_list":{"play_failure":0,"did_load":1}}}""") }
    }

    @After
    fun stop() {
        server.close()
        RequestProvider.setProvider(RequestProviderImpl())
    }

    @Test
    fun blackListComesFromTheServerAndTheProviderCanBeSwapped() = runBlocking {
        KeyValueStore.saveValue("net_server_base_url", server.base)
        assertEquals(mapOf("play_failure" to 0, "did_load" to 1), RequestProvider.requestBlackList())

        server.close()
        assertEquals(emptyMap<String, Int>(), RequestProvider.requestBlackList())

        RequestProvider.setProvider(object : RequestProvider {
            override suspend fun requestBlackList(): Map<String, Int>? = null
            override suspend fun requestData(): RequestResult? = null
        })
        assertEquals(emptyMap<String, Int>(), RequestProvider.requestBlackList())
        assertNull(RequestProvider.requestDataOrNull())
    }
}
