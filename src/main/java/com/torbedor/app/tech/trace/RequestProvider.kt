/*
 * Declares a replaceable source of a blacklist map and of request results. The companion forwards
 * its static calls to the provider it currently holds, which starts as RequestProviderImpl and is
 * swapped by setProvider.
 */
package com.torbedor.app.tech.trace

import com.torbedor.app.net.api.HttpException
import java.io.IOException

interface RequestProvider {

    companion object {
        private var provider: RequestProvider? = RequestProviderImpl()
        fun setProvider(provider: RequestProvider){
            this@Companion.provider=provider
        }
        suspend fun requestBlackList():Map<String,Int>{
            val map = provider?.requestBlackList()
            // A null map from the provider becomes an empty map, so callers of this function never
            // receive null.
            return map ?: emptyMap()
        }
        @Throws(HttpException::class, IOException::class)
        suspend fun requestDataOrNull():RequestResult?{
            return provider?.requestData()
        }
    }

    suspend fun requestBlackList():Map<String,Int>?

    @Throws(HttpException::class, IOException::class)
    suspend fun requestData():RequestResult?
}
