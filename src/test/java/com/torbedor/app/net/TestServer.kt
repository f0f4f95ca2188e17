/*
 * Wraps the JDK HttpServer on a free localhost port, started as soon as it is built. Tests
 * register a handler per path, build URLs from base and answer with the reply helpers.
 */
package com.torbedor.app.net

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress

/** A local HTTP server for the tests; each path answers through its handler. */
class TestServer : Closeable {
    /**
     * Port 0 lets the system pick a free port; base reads the port actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply { start() }
    val base get() = "http://localhost:${server.address.port}"

    fun on(path: String, handler: (HttpExchange) -> Unit) {
        // use closes the exchange after the handler, even when the handler throws.
        server.createContext(path) { exchange -> exchange.use(handler) }
    }

    override fun close() = server.stop(0)
}

fun HttpExchange.reply(code: Int, body: String) = reply(code, body.toByteArray())

fun HttpExchange.reply(code: Int, body: ByteArray) {
    // A length of -1 tells the server there is no body; otherwise the exact byte count is sent.
    sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
    responseBody.write(body)
}
