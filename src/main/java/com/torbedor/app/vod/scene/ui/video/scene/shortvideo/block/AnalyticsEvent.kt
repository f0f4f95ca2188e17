package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

/** A tracking event a block hands to the page's click handler: its name and properties. */
data class AnalyticsEvent(val name: String, val properties: MutableMap<String, String>)
