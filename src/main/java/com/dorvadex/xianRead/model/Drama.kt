package com.dorvadex.xianRead.model

/** A short drama as a channel page lists it. */
data class Drama(
    val id: Int,
    val title: String,
    val episodeCount: Int,
    val updatedEpisodes: Int,
    val author: String,
    val rank: Int,
    val cover: String,
    val intro: String,
    val director: String,
    val category: String,
    val viewCount: Long,
    val likeCount: Long,
    val isVip: Boolean,
    val isFree: Boolean,
    val region: String,
    val tags: List<DramaRef>,
    val episodes: List<DramaRef>,
    val language: String,
    val badge: String,
)
