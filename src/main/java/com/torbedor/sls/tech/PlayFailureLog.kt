package com.torbedor.sls.tech

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** A drama episode that failed to play, with the player's message. */
data class PlayFailureLog(
    @SerializedName("player_type") val playerType: Int,
    @SerializedName("duanju_id") val duanjuId: String,
    @SerializedName("juji_id") val jujiId: String,
    @SerializedName("duanju_name") val duanjuName: String,
    @SerializedName("play_id") val playId: String,
    @SerializedName("order") val order: String,
    @SerializedName("message") val message: String,
) : AbsTechTrace("play_failure")
