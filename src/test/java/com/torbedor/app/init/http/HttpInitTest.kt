package com.torbedor.app.init.http

import android.util.Base64
import com.dorvadex.xianRead.provider.AppInitializerHolder
import com.sun.net.httpserver.Headers
import com.torbedor.app.did.provider.InstallIdProvider
import com.torbedor.app.net.TestServer
import com.torbedor.app.net.api.httpClient
import com.torbedor.app.net.reply
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

@RunWith(RobolectricTestRunner::class)
class HttpInitTest {
    @Test
    fun startUpAddsCommonParamsSignsEachRequestAndMonitorsIt() = runBlocking {
        var query = ""
        lateinit var headers: Headers
        TestServer().use { server ->
            server.on("/book/detail") {
                query = it.requestURI.rawQuery
                headers = it.requestHeaders
                it.reply(200, "{}")
            }
            AppInitializerHolder.appInitializer.initialize(RuntimeEnvironment.getApplication())
            httpClient().fetch {
                url = "${server.base}/book/detail"
                setParams(mapOf("id" to "7"))
            }
        }
        assertEquals("id=7&app_id=com.dorvadex.xianRead&install_id=${InstallIdProvider.getInstallId()}", query)
        assertEquals("com.dorvadex.xianRead", headers.getFirst("X-AppId"))
        assertEquals("RSA-SHA256", headers.getFirst("X-SIG-Alg"))

        // The server checks the signature over "body&query&path&time" with the key the request carries.
        val plainQuery = query.split("&").joinToString("&") { URLDecoder.decode(it, "UTF-8") }
        val origin = "&$plainQuery&/book/detail&${headers.getFirst("X-SIG-Timestamp")}"
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(headers.getFirst("X-SIG-Sec"), 0)))
        val verifier = Signature.getInstance("SHA256withRSA").apply {
            initVerify(key)
            update(origin.toByteArray())
        }
        assertTrue(verifier.verify(Base64.decode(headers.getFirst("X-SIG-Sign"), 0)))

        assertTrue(ShadowLog.getLogsForTag("LinkMonitor").single().msg.matches(Regex("【\\d+】Code：200，.*")))
    }
}
