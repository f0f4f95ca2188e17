package com.dorvadex.xianRead.model

/** A channel of the short-drama tab as the server lists it (nav v2); its tab shows [title]. */
data class ChannelItem(
    override val id: String?,
    val title: String?,
    val icon: String?,
    val link: String?,
    val color: String?,
    val order: Int?,
    val remark: String?,
) : ContentItem {
    override val name: String
        get() = title ?: ""
}
