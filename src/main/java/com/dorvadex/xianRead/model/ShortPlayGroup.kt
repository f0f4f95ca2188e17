package com.dorvadex.xianRead.model

/** A card of the content store: its template (e.g. billboard_one_feed), a description and its short plays. */
class ShortPlayGroup(private val template: String, val desc: String, val shortPlays: List<ShortPlay>) {
    fun template(): String = template
}
