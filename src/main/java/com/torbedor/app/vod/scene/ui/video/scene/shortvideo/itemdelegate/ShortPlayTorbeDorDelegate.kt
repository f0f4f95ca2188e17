/*
 * Builds and binds RecyclerView pages for a multitype adapter, where each page plays an episode
 * through a playerkit VideoView. Each page has its own BlockManager with a tree of UI blocks. The
 * VideoView and the manager are stored as view tags, so that creation and binding can find them
 * again. A normal bind keeps the current source when the view already holds the same video id, and
 * swaps the source otherwise. An "updateUrl" payload instead forces a stop, a rebind and a fresh
 * start. ViewHolder exposes its VideoView through VideoViewProvider.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.playerkit.player.playback.VideoView
import com.drakeet.multitype.ItemViewDelegate
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder
import com.dorvadex.xianRead.data.toMediaSource
import com.dorvadex.xianRead.player.VideoViewProvider
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.R
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.BottomUnlockBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.CollectBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DataLFragment
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DoubleClickBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.EpisodeBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.LazyUIBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.LikeBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.LoadingBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.NameBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.PlayErrorBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.PlayerInfoBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.RecordNumberBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.RightVBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.VideoViewBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.VideoViewParentBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.TorbeDorCoverBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.TorbeDorPauseBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.TorbeDorSeekBlock

internal class ShortPlayTorbeDorDelegate(
    val onBlockCreated: (blockManager: BlockManager) -> Unit = {}
) :
    ItemViewDelegate<EpisodeUnlockHolder.EpisodeUnlockState, ShortPlayTorbeDorDelegate.ViewHolder>() {

    // Sets up a page around a new VideoView, in this order: the parent manager is posted first,
    // then the blocks are added, then the black, full-size root is tagged and passed to
    // createView. The result of createView is returned unless it is null, in which case the bare
    // root is returned.
    private fun createVideoLayout(context: Context, parentBlockManager: BlockManager?): View {
        val blockManager = BlockManager(context)
        if (parentBlockManager != null) {
            blockManager.postEvent(
                "parent_block_manager",
                parentBlockManager
            )
        }
        val videoViewBlock = VideoViewBlock(VideoView(context))
        // onBlockCreated fires after DataLFragment is added and before the other blocks are added.
        // Unlike the light-layout page, the video parent here also holds PlayErrorBlock, the tree
        // adds RecordNumberBlock, and BottomUnlockBlock is added last.
        blockManager.addBlock(DataLFragment())
            .also { onBlockCreated.invoke(blockManager) }
            .addBlock(LazyUIBlock())
            .addBlock(
                VideoViewParentBlock()
                    .addBlock(videoViewBlock)
                    .addBlock(TorbeDorCoverBlock())
                    .addBlock(LoadingBlock())
                    .addBlock(PlayErrorBlock())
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
            .addBlock(TorbeDorPauseBlock())
            .addBlock(TorbeDorSeekBlock())
            .addBlock(RecordNumberBlock())
            .addBlock(DoubleClickBlock())
            .addBlock(BottomUnlockBlock())
        val root = RelativeLayout(context).apply {
            setBackgroundColor(Color.parseColor("#ff000000"))
            id = R.id.item_view_root
            // onCreateViewHolder casts this tag to VideoView to build the ViewHolder.
            setTag(R.id.video_view, videoViewBlock.getVideoView())
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            // onBindViewHolder reads the manager back from this tag. When the tag is null, the
            // block update and the bind event are skipped.
            setTag(R.id.video_fragmentManager, blockManager)
            videoViewBlock.getVideoView().setTag(R.id.video_fragmentManager, blockManager)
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

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val view = createVideoLayout(context, findParentBlockManager(parent))
        return (view.getTag(R.id.video_view) as VideoView).let {
            ViewHolder(it, view)
        }
    }

    // Satisfies VideoViewProvider by exposing the page's VideoView as an overriding property.
    internal inner class ViewHolder(override val videoView: VideoView, itemView: View) :
        RecyclerView.ViewHolder(itemView), VideoViewProvider

    // Handles the "updateUrl" payload. It stops whatever is playing and binds the item's media
    // source even when the id is unchanged. It then asks the view's controller, when there is one,
    // to start playback at once. Block data is not rebound on this path.
    private fun updateVideo(holder: ViewHolder, item: EpisodeUnlockHolder.EpisodeUnlockState) {
        val videoView = holder.videoView
        val dataSource = videoView.dataSource
        videoView.stopPlayback()
        videoView.bindDataSource(item.toMediaSource())
        holder.videoView.controller()?.startPlayback()
    }

    // Binding the same video again leaves the view untouched: no stop and no new source are
    // issued. For example, an item with videoId 42 against a source whose media id is "42" falls
    // to the else branch. In every case, the block manager then receives bindData, followed by
    // "view_holder_bind".
    override fun onBindViewHolder(holder: ViewHolder, item: EpisodeUnlockHolder.EpisodeUnlockState) {
        val videoView = holder.videoView
        val dataSource = videoView.dataSource
        // Rebind only when the view has no source yet or holds another video.
        when {
            dataSource == null -> videoView.bindDataSource(
                item.toMediaSource()
            )

            // The ids are compared as strings, so videoId is converted to text before matching the
            // source's media id. Playback is stopped before the new source is bound.
            TextUtils.equals(item.videoId.toString(), dataSource.getMediaId()).not() -> {
                videoView.stopPlayback()
                videoView.bindDataSource(item.toMediaSource())
            }

            else -> Unit
        }
        (holder.itemView.getTag(R.id.video_fragmentManager) as BlockManager?)?.also {
            it.bindData(item)
        }?.also {
            it.postEvent(
                "view_holder_bind",
                true
            )
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: EpisodeUnlockHolder.EpisodeUnlockState,
        payloads: List<Any>
    ) {
        // Only the first payload is checked. Any other payload, or an empty list, goes through the
        // full bind, which does not start playback itself.
        if (payloads.size > 0 && payloads[0] == "updateUrl") {
            updateVideo(holder, item)
        } else {
            onBindViewHolder(holder, item)
        }
    }
}
