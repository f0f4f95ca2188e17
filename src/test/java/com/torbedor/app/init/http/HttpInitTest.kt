/*
 * Checks what the app start-up HTTP config adds to each request. The first test runs the
 * initializer, fetches from a local TestServer and captures the query and headers. The second
 * starts the launcher activity in a fresh sandbox and wraps the installed headers interceptor to
 * record each URL and its signature headers. Both tests check the common params and verify the RSA
 * signature with assertSigned.
 */
package com.torbedor.app.init.http

import android.net.Uri
import android.util.Base64
import com.dorvadex.xianRead.provider.AppInitializerHolder
import appserver.AppServer
import com.sun.net.httpserver.Headers
import com.torbedor.app.did.provider.InstallIdProvider
import com.torbedor.app.net.HttpConfig
import com.torbedor.app.net.TestServer
import com.torbedor.app.net.api.RequestBuilder2
import com.torbedor.app.net.api.httpClient
import com.torbedor.app.net.reply
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.waitFor
import com.torbedor.iReader.app.ui.ActivityMain
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class HttpInitTest {
    @Test
    fun startUpAddsCommonParamsSignsEachRequestAndMonitorsIt() = runBlocking {
        var query = ""
        lateinit var headers: Headers
        // use closes the server when the block ends, whether it succeeds or throws.
        TestServer().use { server ->
            server.on("/book/detail") {
                query = it.requestURI.rawQuery
                headers = it.requestHeaders
                it.reply(200, "{}")
            }
            // The initializer must run before the fetch so the installed config adds the params
            // and signs the request.
            AppInitializerHolder.appInitializer.initialize(RuntimeEnvironment.getApplication())
            httpClient().fetch {
                url = "${server.base}/book/detail"
                setParams(mapOf("id" to "7"))
            }
        }
        // The common params come after the caller's own, in this order.
        assertEquals("id=7&app_id=com.dorvadex.xianRead&install_id=${InstallIdProvider.getInstallId()}", query)
        assertSigned(query, "/book/detail") { headers.getFirst(it) }
        // Exactly one LinkMonitor line must be logged, with a bracketed number and then the 200
        // code.
        assertTrue(ShadowLog.getLogsForTag("LinkMonitor").single().msg.matches(Regex("【\\d+】Code：200，.*")))
    }

    /** A package of its own gives this test a Robolectric sandbox (class loader) of its own: a fresh process. */
    @Test
    @Config(instrumentedPackages = ["com.torbedor.app.init.http.freshprocess"])
    fun aFreshStartOfTheLauncherSendsItsFirstTabRequestWithCommonParamsAndSigned() {
        AppServer.start()
        // Keeps the start-up config so its interceptors can be reused in the wrapper below.
        val started = HttpConfig.current
        val sent = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()
        HttpConfig.install(HttpConfig().apply {
            paramsInterceptor = started.paramsInterceptor
            // Runs the original signer with a builder that copies the headers it adds, then
            // records the URL with those headers.
            headersInterceptor = { url, body, builder ->
                val signed = HashMap<String, String>()
                started.headersInterceptor?.invoke(url, body, object : RequestBuilder2 by builder {
                    override fun addHeaders(headers: Map<String, String>) {
                        signed.putAll(headers)
                        builder.addHeaders(headers)
                    }
                })
                sent.add(url to signed)
            }
        })
        Robolectric.buildActivity(ActivityMain::class.java).setup()
        // Blocks until the launcher's first request has passed through the wrapper.
        waitFor { sent.isNotEmpty() }
        val (url, headers) = sent.first()
        val query = url.substringAfter('?')
        assertTrue(query, query.endsWith("app_id=com.dorvadex.xianRead&install_id=${InstallIdProvider.getInstallId()}"))
        assertSigned(query, Uri.parse(url).path!!) { headers[it] }
    }

    /** The server checks the signature over "body&query&path&time" with the key the request carries. */
    private fun assertSigned(query: String, path: String, header: (String) -> String?) {
        assertEquals("com.dorvadex.xianRead", header("X-AppId"))
        assertEquals("RSA-SHA256", header("X-SIG-Alg"))
        // Each pair is URL-decoded on its own, so "q=a+b" becomes "q=a b" before signing.
        val plainQuery = query.split("&").joinToString("&") { URLDecoder.decode(it, "UTF-8") }
        // The body is empty here, so the string starts with "&": for example
        // "&id=7&app_id=…&/book/detail&" followed by the timestamp.
        val origin = "&$plainQuery&$path&${header("X-SIG-Timestamp")}"
        // The X.509 public key arrives base64-encoded in X-SIG-Sec; flag 0 is Base64.DEFAULT.
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(header("X-SIG-Sec"), 0)))
        val verifier = Signature.getInstance("SHA256withRSA").apply {
            initVerify(key)
            update(origin.toByteArray())
        }
        assertTrue(verifier.verify(Base64.decode(header("X-SIG-Sign"), 0)))
    }
}
