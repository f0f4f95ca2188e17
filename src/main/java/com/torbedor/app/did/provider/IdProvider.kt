package com.torbedor.app.did.provider

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** One kind of device id, named by [key]. */
interface IdProvider {
    val key: String

    suspend fun getId(context: Context): String?
}

/** How long reading the id [key] took. */
class IdLoadTrace(
    @SerializedName("key") val key: String,
    @SerializedName("duration") val duration: Long,
) : AbsTechTrace("did_load")
