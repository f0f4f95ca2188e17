/*
 * Tests the RequestProvider facade. The default implementation reads the blacklist from the
 * AppServer fake, and a swapped-in provider returning nulls gives an empty map and a null data
 * result.
 */
package com.torbedor.app.tech.trace

import appserver.AppServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestProviderTest {
    /**
     * Puts the default implementation back so later tests do not see the swapped-in provider.
     */
    @After
    fun restore() = RequestProvider.setProvider(RequestProviderImpl())

    @Test
    fun blackListComesFromTheAppServerAndTheProviderCanBeSwapped() = runBlocking {
        AppServer.start()
        assertEquals(mapOf("sub_thread_ui_error" to 0, "did_load" to 1), RequestProvider.requestBlackList())

        RequestProvider.setProvider(object : RequestProvider {
            override suspend fun requestBlackList(): Map<String, Int>? = null
            override suspend fun requestData(): RequestResult? = null
        })
        // A null blacklist from the provider comes back from the facade as an empty map.
        assertEquals(emptyMap<String, Int>(), RequestProvider.requestBlackList())
        assertNull(RequestProvider.requestDataOrNull())
    }
}
