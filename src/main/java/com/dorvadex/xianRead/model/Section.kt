package com.dorvadex.xianRead.model

/** A section of a channel page as the short-drama tab keeps it: no null text, its dramas read. */
data class Section(
    val id: String,
    val name: String,
    val type: String,
    val position: Int,
    val subtitle: String,
    val cover: String,
    val pinned: Boolean,
    val link: String,
    val tag: String,
    val autoPlay: Boolean,
    val remark: String,
    val dramas: List<Drama>,
)
