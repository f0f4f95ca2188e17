package com.torbedor.iReader.shortplay

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.iReader.plugin.PluginRely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The dramas the user follows from the store, as the server answered its follow and unfollow calls (the player's
 * collect paths: resource_type short_play).
 */
class ShortPlayFollows(private val owner: LifecycleOwner) {

    private class CollectAnswer(val collected: Boolean)

    private val followed = HashSet<Int>()

    fun isFollowed(playId: Int) = playId in followed

    /** Follows (or unfollows) [playId]; [answer] gets the state the server now keeps, or the old one on failure. */
    fun follow(playId: Int, follow: Boolean, answer: (Boolean) -> Unit) {
        owner.lifecycleScope.launch {
            try {
                val url = PluginRely.appendURLParam(http().getHostPath() + "/reading/open/collect/" + if (follow) "add" else "remove")
                val body = withContext(Dispatchers.IO) {
                    httpGeneric<String>(url) {
                        method = Method.POST
                        setParams(mapOf("resource_type" to "short_play", "resource_id" to playId.toString()))
                    }
                }
                if (GenericResult<CollectAnswer>(body, CollectAnswer::class.java).getOrThrow().collected) {
                    followed.add(playId)
                } else {
                    followed.remove(playId)
                }
            } catch (e: Exception) {
                ShortPlayTabFragment.log("follow $playId failed: $e")
            }
            answer(isFollowed(playId))
        }
    }
}
