/*
 * Feeds a RecyclerView with episode cells that show order numbers and mark the current episode
 * with a looping playing animation. Each cell also shows whether the episode is removed or locked.
 * Taps on a cell are debounced and passed to the Callback2 listener as the album id plus an
 * episode id. The list is replaced with setEpisodes, extended with addEpisodes, or swapped
 * silently with assignEpisodes, which does not notify the view.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieDrawable
import com.torbedor.app.vod.scene.R
import com.torbedor.iReader.plugin.PluginRely

class ItemAdapter(private val episodeSource: EpisodeInfo?) :
    RecyclerView.Adapter<ChooseHolder>() { // 选集列表数据源

    private var episodes: MutableList<Episode>? = null
    /**
     * Set only in onCreateViewHolder, so reading it before the first holder is created throws.
     */
    lateinit var mContext: Context
    /**
     * Shared by all cells, so the debounce covers taps on different items as well as repeated taps
     * on one item.
     */
    private var lastClickTime: Long = -1

    private var selectedIndex = 0
    private var loaded = false

    private var listener: Callback2? = null

    /**
     * Only an episode with isOffline true counts as locked; a null episode and the position
     * argument have no effect.
     */
    fun isLocked(position: Int, episode: Episode?): Boolean {
        return episode?.isOffline == true // 下架剧集不可点击 & 锁定
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseHolder {
        this.mContext = parent.context
        val view = LayoutInflater.from(this.mContext)
            .inflate(R.layout.item_choose_episode, parent, false)
        return ChooseHolder(view)
    }

    override fun onBindViewHolder(holder: ChooseHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation calls the two-argument bind, so a payload update still rebinds
        // the whole cell.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: ChooseHolder, position: Int) { // 绑定列表数据
        val oo = episodes?.get(position)
        holder.orderText.text = oo?.order.toString()
        // A cell is marked selected when its order equals episodeSource's currentOrder, not by
        // selectedIndex.
        if (oo?.order == episodeSource?.currentOrder) {
            holder.itemView.isSelected = true
            holder.playView.visibility = View.VISIBLE
            holder.playView.setAnimation(R.raw.lottie_playing)
            holder.playView.repeatCount = LottieDrawable.INFINITE
            holder.playView.playAnimation()
            holder.orderText.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            holder.itemView.isSelected = false
            holder.playView.visibility = View.GONE
            holder.orderText.setTypeface(Typeface.DEFAULT)
        }
        if (isLocked(position, oo)) { // 下架场景，lock 状态
            holder.statusIcon.visibility = View.GONE
            holder.removedIcon.visibility = View.VISIBLE
            holder.orderText.setTextColor(Color.parseColor("#4c000000"))
        } else {
            holder.removedIcon.visibility = View.GONE
            holder.statusIcon.setImageResource(R.drawable.icon_lock) // lock 图标
            holder.orderText.setTextColor(Color.parseColor("#FF000000"))
            // When the episode is not locked, paid episodes show the lock icon. Unpaid episodes
            // hide it only when they are special or null, so an ordinary unpaid episode still
            // shows it.
            if (oo?.isPaid == true) {
                holder.statusIcon.visibility = View.VISIBLE
            } else {
                if (oo == null || oo.isSpecial) {
                    holder.statusIcon.visibility = View.GONE
                } else {
                    holder.statusIcon.visibility = View.VISIBLE
                }
            }
        }

        holder.itemView.setOnClickListener { v -> // 设置条目事件监听
            val interval = System.currentTimeMillis() - lastClickTime
            // A tap 1 to 399 ms after the last accepted tap is ignored and does not reset the
            // timer. For example, with accepted taps at 1000 and ignored taps at 1300, a tap at
            // 1450 is 450 ms after 1000, so it is accepted. The starting value of -1 lets the
            // first tap through.
            if (interval >= 1L && interval < 400L) {
                return@setOnClickListener  // 小于 400 ms 的点击忽略
            } else {
                lastClickTime = System.currentTimeMillis()
            }
            oo?.apply episode@{
                this.order
                if (isLocked(position, this)) {
                    PluginRely.showToast("下架剧集暂时无法观看")
                    return@setOnClickListener
                }
                // Special episodes report their order and all others their index; the album id
                // falls back to 0 when there is no source.
                val orderId = if (this.isSpecial) this.order else this.index
                listener?.apply {
                    onClick(episodeSource?.albumId ?: 0L, orderId)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return episodes?.size ?: 0
    }

    fun assignEpisodes(tracks: MutableList<Episode>?) {
        // Keeps the given list itself and does not refresh, so the caller must notify the adapter.
        this.episodes = tracks
    }

    fun setEpisodes(tracks: List<Episode>?) {
        // A null or empty list is ignored and the current episodes stay shown.
        if ((tracks?.size ?: 0) > 0) {
            episodes = tracks?.toMutableList()
            notifyDataSetChanged()
        }
    }

    fun addEpisodes(tracks: List<Episode>?) {
        if (tracks !== null) {
            // If no list has been set yet, nothing is added, but the adapter is still notified.
            episodes?.addAll(tracks)
            notifyDataSetChanged()
        }
    }

    fun getEpisodes(): MutableList<Episode>? {
        return episodes
    }

    fun setSelectedIndex(result: Int) {
        this.selectedIndex = result
        this.notifyDataSetChanged()
    }

    fun getEpisodeSource(): EpisodeInfo? {
        return episodeSource
    }

    fun setListener(listener: Callback2?) {
        this.listener = listener
    }
}
