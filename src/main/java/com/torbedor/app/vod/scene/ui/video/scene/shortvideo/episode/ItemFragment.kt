/*
 * Shows one page of a scene's episodes, thirty per page, in a five-column grid. Episodes arrive
 * through loadEpisodes, which marks the fragment ready, or through refreshEpisodes, which does
 * nothing until then. Both go through refreshPage. It either fills the adapter with this page's
 * slice of the shared list or asks the loader to fetch the page's range.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvadex.xianRead.data.DataItem
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.R
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import kotlin.math.min

class ItemFragment(
    val page: Int,
    val sceneInfo: EpisodeInfo?,
    val listener: Callback2?,
    val episodes: ArrayList<Episode>?,
    val loader: PageLoader<DataItem>?
) : Fragment() {
    /** The framework rebuilds a saved fragment through this, as after a rotation. */
    constructor() : this(0, null, null, null, null)

    companion object {
        private val decorationSpacing = Util.dipToPixel(58)
        // Must match the literal 5 given to GridLayoutManager in onViewCreated, since the
        // decoration spaces items for this column count.
        private const val SPAN_COUNT: Int = 5
    }

    var recyclerView: RecyclerView? = null
    var adapter: ItemAdapter = ItemAdapter(sceneInfo)
    var blockManager: BlockManager? = null
    /**
     * Set only by loadEpisodes, so refreshEpisodes calls made before the first load are dropped.
     */
    var ready = false

    /**
     * Positions are 1-based and a page covers thirty, so page 2 starts at position 61. If the
     * loader tracks pages for this scene, its flag decides; otherwise the page's first item must
     * not be a placeholder.
     */
    private fun checkValid(offsetTotal: Int, list: ArrayList<Episode>): Boolean {
        val minPosition = offsetTotal * 30 + 1
        if (minPosition > list.size) return false
        if (sceneInfo != null) {
            loader?.let {
                val pages = it.loadedPages[sceneInfo.id.toLong()]
                LOG.debug(
                    "ssss",
                    "checkvalid11:$offsetTotal" + " + " + pages?.get(offsetTotal)
                )
                if (pages != null) return pages[offsetTotal] == true
            }
        }

        // Reached only when no loader or no page record exists, and minPosition is at most
        // list.size, so the index is in range.
        return !(list[minPosition - 1]!!.isPlaceholder)
    }

    /**
     * Takes positions start..end, clamped to the list size. With 75 episodes, page 2 yields
     * positions 61..75, which is 15 items.
     */
    private fun trySliceList(offsetTotal: Int, list: ArrayList<Episode>): List<Episode> {
        val start = offsetTotal * 30 + 1
        val end = start + 30 - 1
        val subList = ArrayList<Episode>()
        for (i in start..min(end, list.size)) {
            subList.add(list[i - 1]!!)
        }
        return subList
    }

    private fun refreshPage(mutableList: ArrayList<Episode>, page: Int) {
        LOG.debug("ssss", "mutableList.size:${mutableList.size}")
        // An empty list or an adapter that already holds episodes leaves the page unchanged, so
        // later data for a filled page is not applied.
        if (mutableList.size <= 0) {
            LOG.debug("ssss", "mutableList.size <= 0")
        } else if ((adapter.getEpisodes()?.size ?: 0) > 0) {
            // the adapter already holds this page
        } else if (!checkValid(page, mutableList)) {
            // Requests the page's 1-based range, for example 31..60 for page 1, with type 2 when
            // sceneInfo is null.
            loader?.load(
                sceneInfo?.id ?: 0,
                sceneInfo?.sourceId ?: 0L,
                page * 30 + 1,
                (page + 1) * 30,
                sceneInfo?.type ?: 2
            )
        } else {
            adapter.setEpisodes(trySliceList(page, mutableList))
        }
    }

    fun refreshEpisodes(page: Int, episodes: ArrayList<Episode>) {
        if (!ready) return
        refreshPage(episodes, page)
    }

    fun loadEpisodes(page: Int, episodes: ArrayList<Episode>) {
        ready = true
        refreshPage(episodes, page)
    }

    /**
     * Converts absolute 1-based positions to indices within this page and marks the span between
     * them, both ends included. On page 1 the offset is 31, so moving 35 to 32 notifies start 1,
     * count 4.
     */
    fun notifyOrderChanged(position: Int, toPosition: Int) {
        val offset = (this.page * 30) + 1
        if (position - offset > toPosition - offset) {
            adapter.notifyItemRangeChanged(
                toPosition - offset,
                (position - offset) - (toPosition - offset) + 1,
                "order_change"
            )
        } else {
            adapter.notifyItemRangeChanged(
                (position - offset),
                (toPosition - offset) - (position - offset) + 1,
                "order_change"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        blockManager = BlockManager(this)
        blockManager?.addBlock(EpisodeItemBlock())
        // The view comes entirely from BlockManager, and onViewCreated expects it to contain
        // R.id.recycler_view.
        return blockManager?.createView(-3)!!
    }


    override fun onResume() {
        super.onResume()
        Log.e("EpisodeItem","onResume")
    }

    @MainThread
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recycler_view)
        adapter.setListener(listener)
        recyclerView?.apply {
            adapter = this@ItemFragment.adapter
            layoutParams =
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

            setLayoutManager(GridLayoutManager(context, 5))
            addItemDecoration(SelectionsItemDecoration(SPAN_COUNT, decorationSpacing))
        }

    }


}
