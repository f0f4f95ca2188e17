package com.torbedor.iReader.shortplay

import android.content.Intent
import com.dorvadex.xianRead.model.ShortPlay
import com.torbedor.app.contentstore.view.block.EventBlock
import com.torbedor.iReader.Platform.Collection.behavior.BEvent

/**
 * The short-drama tab's answers to the store's events: a tapped drama opens the player, the follow button follows
 * or unfollows it (the button shows the server's answer), a shown drama is reported once.
 */
class ShortPlayEventBlock(private val follows: ShortPlayFollows) : EventBlock() {

    companion object {
        const val PLAYER = "com.torbedor.app.vod.scene.ui.guanyue.ShortPlayActivity"
        const val EXTRA_SHORT_PLAY_ID = "short_play_id"
    }

    override fun onItemClicked(shortPlay: ShortPlay) {
        val context = context ?: return
        context.startActivity(Intent().setClassName(context, PLAYER).putExtra(EXTRA_SHORT_PLAY_ID, shortPlay.id))
    }

    override fun prepareCollectStatus(shortPlay: ShortPlay): ShortPlay =
        shortPlay.apply { finished = follows.isFollowed(id) }

    /** The button keeps its state until the server answers; the answer comes as a second status result. */
    override fun prepareItemCollect(shortPlay: ShortPlay): ShortPlay {
        follows.follow(shortPlay.id, !shortPlay.finished) { followed ->
            shortPlay.finished = followed
            postEvent("ON_GET_ITEM_COLLECT_STATUS_RESULT", shortPlay)
        }
        return shortPlay
    }

    override fun onItemExposed(shortPlay: ShortPlay) {
        BEvent.event("short_play_exposure", mapOf("play_id" to shortPlay.id.toString(), "title" to shortPlay.title))
    }
}
