/*
 * Builds and binds RecyclerView pages for a multitype adapter, where each page plays an episode
 * through a DouYinSDK series light layout. Each created page gets its own BlockManager, which
 * holds a tree of UI blocks. The manager and the light layout are stored as view tags, so that
 * onCreateViewHolder and onBindViewHolder can find them again. On bind, the layout is reset and is
 * rebound to the episode only when the episode is playable; the item is then handed to the block
 * manager. Every created layout is also kept in a list, so releaseLayouts can unselect and unbind
 * all of them in one pass.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.android.dy.sdk.DouYinSDK
import com.bytedance.android.dy.sdk.api.series.light.ISeriesLightLayout
import com.bytedance.android.dy.sdk.api.series.model.SeriesLightViewConfig
import com.drakeet.multitype.ItemViewDelegate
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.BottomUnlockBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.CollectBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DataLFragment
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DouYinCoverBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DouYinLightLayoutBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DouYinPauseBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DouYinSeekBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DoubleClickBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.EpisodeBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.LazyUIBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.LikeBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.LoadingBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.NameBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.PlayerInfoBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.RightVBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.VideoViewParentBlock

internal class ShortPlayDouYinDelegate(
    val onBlockCreated: (blockManager: BlockManager) -> Unit = {}
) : ItemViewDelegate<EpisodeUnlockHolder.EpisodeUnlockState, ShortPlayDouYinDelegate.ViewHolder>() {

    // Builds one page from three parts: a fresh BlockManager, an SDK light view whose pause events
    // go to that manager, and a black, full-size RelativeLayout root. When a parent manager
    // exists, it is handed over as the "parent_block_manager" event before any block is added. The
    // method returns whatever createView yields, and falls back to the bare root when that result
    // is null.
    private fun createLightLayout(context: Context, parentBlockManager: BlockManager?): View {
        val blockManager = BlockManager(context)
        if (parentBlockManager != null) {
            blockManager.postEvent(
                "parent_block_manager",
                parentBlockManager
            )
        }
        // The SDK shows its own loading UI but hides its own pause UI. Pause show and dismiss
        // still reach this page's blocks through PauseStateListener.
        val seriesLightLayout = DouYinSDK.getInstance().createSeriesLightView(
            SeriesLightViewConfig.Builder()
                .showLoadingUI(true)
                .showPauseUI(false)
                .UIListener(PauseStateListener(blockManager))
                .build()
        )
        val lightLayoutBlock = DouYinLightLayoutBlock(seriesLightLayout)
        // onBlockCreated runs after DataLFragment is added and before any other block is added.
        // Blocks added to a block nest under it; for example, RightVBlock holds LikeBlock and
        // CollectBlock, and RightVBlock itself sits inside PlayerInfoBlock.
        blockManager.addBlock(DataLFragment())
            .also { onBlockCreated.invoke(blockManager) }
            .addBlock(LazyUIBlock())
            .addBlock(
                VideoViewParentBlock()
                    .addBlock(lightLayoutBlock)
                    .addBlock(DouYinCoverBlock())
                    .addBlock(LoadingBlock())
            )
            .addBlock(
                PlayerInfoBlock()
                    .addBlock(
                        RightVBlock()
                            .addBlock(LikeBlock())
                            .addBlock(CollectBlock())
                    )
                    .addBlock(NameBlock())
                    .addBlock(EpisodeBlock())
            )
            .addBlock(DouYinPauseBlock())
            .addBlock(DouYinSeekBlock())
            .addBlock(BottomUnlockBlock())
            .addBlock(DoubleClickBlock())
        val root = RelativeLayout(context).apply {
            setBackgroundColor(Color.parseColor("#ff000000"))
            id = R.id.item_view_root
            // onCreateViewHolder reads this tag back and casts it to ISeriesLightLayout.
            setTag(R.id.light_layout, lightLayoutBlock.lightLayout)
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            // The manager is tagged on both the root and the SDK view. onBindViewHolder fetches it
            // from the item view, and when that tag is null, the block update and the bind event
            // are skipped.
            setTag(R.id.light_fragmentManager, blockManager)
            lightLayoutBlock.lightLayout.getView().setTag(R.id.light_fragmentManager, blockManager)
        }

        val rootView = blockManager.createView(root)
        return rootView ?: root
    }

    // The hosting ViewPager2 carries the page's BlockManager as its tag.
    private fun findParentBlockManager(parent: ViewGroup?): BlockManager? {
        val v = parent?.parent
        return if (v is ViewPager2) {
            v.tag as? BlockManager
        } else {
            null
        }
    }

    // Holds every light layout this delegate has created, including ones no longer on screen,
    // until releaseLayouts clears the list.
    private val layouts = mutableListOf<ISeriesLightLayout?>()

    // Unselects and unbinds each tracked layout, then empties the list. Layouts created after this
    // call are tracked from scratch.
    fun releaseLayouts() {
        layouts.forEach {
            it?.unSelected()
            it?.unBind()
        }
        layouts.clear()
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = createLightLayout(context, findParentBlockManager(parent))
        return (view.getTag(R.id.light_layout) as ISeriesLightLayout).also {
            layouts.add(it)
        }.let {
            ViewHolder(it, view)
        }
    }

    // The layout is always unselected and unbound first, so a reused page does not keep its
    // previous episode bound. It is bound again only when item.isPlayable is true, and hasBind is
    // set to record that. A non-playable item leaves the layout unbound, but it still reaches the
    // block manager, which receives bindData and then the "view_holder_bind" event, in that order.
    override fun onBindViewHolder(holder: ViewHolder, item: EpisodeUnlockHolder.EpisodeUnlockState) {
        val videoView = holder.seriesLightLayout
        with(videoView) {
            unSelected()
            unBind()
            if (item.isPlayable) {
                item.hasBind = true
                bind(item.albumId, item.episodeId, item.episodeOrder,)
            }
        }
        (holder.itemView.getTag(R.id.light_fragmentManager) as BlockManager?)?.also {
            it.bindData(item)
        }?.also {
            it.postEvent(
                "view_holder_bind",
                true
            )
        }
    }

    // Payloads are ignored, so a partial rebind runs the same full reset and bind as a normal
    // bind.
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: EpisodeUnlockHolder.EpisodeUnlockState,
        payloads: List<Any>
    ) {
        onBindViewHolder(holder, item)
    }

    // Drops the SDK binding when RecyclerView recycles the page. The layout stays in the tracked
    // list, so releaseLayouts will still reach it.
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        with(holder.seriesLightLayout) {
            unSelected()
            unBind()
        }
    }

    // Keeps the light layout beside the item view, so binding reads it directly instead of looking
    // up the tag.
    internal inner class ViewHolder(
        val seriesLightLayout: ISeriesLightLayout,
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView)
}
