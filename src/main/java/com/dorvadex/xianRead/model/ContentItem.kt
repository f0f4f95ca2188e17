package com.dorvadex.xianRead.model

/** One channel of a store screen: its key and the title its tab shows. */
interface ContentItem {
    val id: String?
    val name: String
}
