/*
 * Shows the bottom unlock bar for the current episode and changes the unlocked count in an
 * EpisodeUnlockState found by type. The view starts hidden. The events "video_view_bind",
 * "view_holder_bind" and "refresh_lock_status" lead to refreshViews, which rewrites the texts and
 * shows the bar only while the state is not unlocked. Taps on the unlock row are posted as an
 * "on_click" event. A true refresh_lock_status and unlock() each add to unlockedCount, under
 * opposite conditions on isFreeUnlockAvailable.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.R

/**
 * Unlock bar for episodes. It reads the EpisodeUnlockState it finds by type and stays hidden while
 * isUnlocked is true.
 */
open class BottomUnlockBlock : Block() {
    var unlockLayout: LinearLayout? = null
    var rootView :View? = null
    var unlockText: TextView? = null
    var indexText: TextView? = null
    var tipText: TextView? = null
    @SuppressLint("CheckResult")
    override fun onBind() {
        super.onBind()
        registerService(this)
        // unlockLayout is assigned only in onCreateView, so the listener attaches only if the view
        // already exists when onBind runs.
        bindUnlockClick()
        observeEvent("video_view_bind", Boolean::class.java).subscribe { bind ->
            onVideoViewBind(bind)
        }
        observeEvent("view_holder_bind", Boolean::class.java).subscribe { bind ->
            onViewHolderBind(bind)
        }
        observeEvent("refresh_lock_status", Boolean::class.java).subscribe { refresh ->
            onRefreshLockStatus(refresh)
        }
    }

    private fun onRefreshLockStatus(refresh: Boolean?) {
        if (refresh != true) return
        val hodler = findByType(
            EpisodeUnlockHolder.EpisodeUnlockState::class.java
        ) ?: return
        if (hodler.isFreeUnlockAvailable && !hodler.isUnlocked) {
            // Counts the episodes from the current one to the last, inclusive. With 20 in total at
            // episode 15 that gives 6. needNum caps it by remainingFreeEpisodes, so 4 free
            // episodes left gives 4 and 10 left gives 6.
            val leftNeedEpisodes = hodler.totalEpisodes - hodler.episodeOrder + 1
            val needNum = if (hodler.remainingFreeEpisodes < leftNeedEpisodes)
                hodler.remainingFreeEpisodes.toInt()
            else
                leftNeedEpisodes
            hodler.unlockedCount += needNum
            refreshViews()
        }
    }
    /**
     * Refreshes on any value of the event. onViewHolderBind, by contrast, ignores everything but
     * true.
     */
    private fun onVideoViewBind(bind: Boolean?) {
        refreshViews()
    }

    private fun onViewHolderBind(bind: Boolean?) {
        if (bind != true) return
        refreshViews()
    }

    private fun bindUnlockClick() {
        unlockLayout?.setOnClickListener {
            postEvent("on_click", "unlock_click")
        }
    }

    fun unlock() {
        val hodler = findByType(
            EpisodeUnlockHolder.EpisodeUnlockState::class.java
        ) ?: return
        if (!hodler.isFreeUnlockAvailable && !hodler.isUnlocked) {
            val leftNeedEpisodes = hodler.totalEpisodes - hodler.episodeOrder + 1
            val needNum = if (hodler.remainingFreeEpisodes < leftNeedEpisodes)
                hodler.remainingFreeEpisodes.toInt()
            else
                leftNeedEpisodes
            hodler.unlockedCount += needNum
            refreshViews()
        }
        // Posted whenever the state is found, even when the condition above fails and nothing was
        // added.
        postEvent("unlock_success", true)
    }


    @SuppressLint("SetTextI18n")
    public fun refreshViews() {
        val state = findByType(
            EpisodeUnlockHolder.EpisodeUnlockState::class.java
        ) ?: return
        // 计算连续解锁数量
        val leftNeedEpisodes = state.totalEpisodes - state.episodeOrder + 1
        // Same cap as in onRefreshLockStatus. Here it only feeds the default unlock text used when
        // unlockLabel is null or empty.
        val needNum = if (state.remainingFreeEpisodes < leftNeedEpisodes)
            state.remainingFreeEpisodes
        else
            leftNeedEpisodes
        // 文本逻辑
        unlockText?.text = if (state.unlockLabel.isNullOrEmpty()) {
            "免费解锁${needNum}集"
        } else {
            state.unlockLabel
        }
        indexText?.text = "当前剧集为第${state.episodeOrder}集"
        tipText?.text = state.tipMessage.ifEmpty { "看广告解锁后续精彩内容" }
        // This is the only place the bar becomes visible. onCreateView starts it as GONE, so it
        // stays hidden until a state is found.
        rootView?.visibility = if (state.isUnlocked) View.GONE else View.VISIBLE
    }
    override fun onCreateView(inflater: LayoutInflater?, group: ViewGroup?): View? {
        rootView = LayoutInflater.from(group!!.context).inflate(
            R.layout.view_unlock_bottom,
            group, false)
        unlockLayout = rootView?.findViewById(R.id.li_unlock)
        unlockText = rootView?.findViewById(R.id.tv_unlock)
        indexText = rootView?.findViewById(R.id.tv_index)
        tipText = rootView?.findViewById(R.id.tv_tip)
        rootView?.visibility = View.GONE
        return rootView
    }
}
