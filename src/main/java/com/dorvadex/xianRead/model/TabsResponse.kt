package com.dorvadex.xianRead.model

/** The body of the nav v2 answer: the tab's channels. */
data class TabsResponse(val items: List<ChannelItem?>?)
