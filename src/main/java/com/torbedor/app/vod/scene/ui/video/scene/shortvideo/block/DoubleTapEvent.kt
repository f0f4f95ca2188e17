package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

/** Where a double tap landed, in the page's coordinates. */
data class DoubleTapEvent(val x: Float, val y: Float)
