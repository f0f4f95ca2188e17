package com.torbedor.app.net.api

/**
 * What a request is made of before it is sent: the url, the method and the params (GET puts them in the query, POST
 * sends them as a form body) and extra headers.
 */
interface RequestBuilder2 {
    var url: String
    var method: Method

    fun setParams(params: Map<String, String>)

    fun addHeader(name: String, value: String)

    fun addHeaders(headers: Map<String, String>) = headers.forEach { (name, value) -> addHeader(name, value) }
}
