package com.dorvadex.xianRead.model

import com.dorvadex.xianRead.paging.Paging.PagingInfo
import com.google.gson.annotations.SerializedName

/** The body of the channel list v2 answer: one page of a channel's sections and the cursor for the next. */
data class ChannelPageResponse(
    val sections: List<ChannelSection?>?,
    val cursor: PagingInfo?,
) {
    /** A section of dramas shown with one card template ([type]). */
    data class ChannelSection(
        val id: String?,
        val name: String?,
        val type: String?,
        val position: Int?,
        val subtitle: String?,
        val cover: String?,
        val pinned: Boolean?,
        val link: String?,
        val tag: String?,
        @SerializedName("auto_play") val autoPlay: Boolean?,
        val remark: String?,
        val dramas: List<DramaInfo?>?,
    )

    data class DramaInfo(
        val id: Int?,
        val title: String?,
        @SerializedName("episode_count") val episodeCount: Int?,
        @SerializedName("updated_episodes") val updatedEpisodes: Int?,
        val author: String?,
        val rank: Int?,
        val cover: String?,
        val intro: String?,
        val director: String?,
        val category: String?,
        @SerializedName("view_count") val viewCount: Long?,
        @SerializedName("like_count") val likeCount: Long?,
        @SerializedName("is_vip") val isVip: Boolean?,
        @SerializedName("is_free") val isFree: Boolean?,
        val region: String?,
        val tags: List<DramaRef?>?,
        val episodes: List<DramaRef?>?,
        val language: String?,
        val badge: String?,
    )
}
