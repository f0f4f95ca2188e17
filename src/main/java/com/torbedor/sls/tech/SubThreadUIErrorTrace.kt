/*
 * Gson-serialized trace record of type "sub_thread_ui_error"; the version property is written
 * under the "tag" key.
 */
package com.torbedor.sls.tech

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class SubThreadUIErrorTrace (
    @SerializedName("msg") val msg: String,
    @SerializedName("type") val type: String,
    @SerializedName("tag") val version: String,
) : AbsTechTrace("sub_thread_ui_error")
