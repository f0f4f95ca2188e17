package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

/** What the episode chooser tells its page: opened, a page of episodes chosen, an episode tapped, closed. */
interface Callback2 {
    fun showEpisodeDialog()

    fun onPageChosen(index: Int)

    fun onClick(albumId: Long, order: Int)

    fun dismiss()
}
