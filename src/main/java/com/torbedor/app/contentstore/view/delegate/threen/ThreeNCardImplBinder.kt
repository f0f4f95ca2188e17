/*
 * Binds a ShortPlayGroup row as a card whose grid lists the group's ShortPlay entries. Each row
 * view and each cell view is built by its own new BlockManager from the supplied block factories,
 * and data and events reach the blocks through that manager. On a row bind, the base class
 * attaches an adapter holding shortPlays, then the group is bound and a bind event is posted. Each
 * cell gets its ShortPlay, then its position, then the bind event, because the inner block reads
 * both data and position when the event arrives.
 */
package com.torbedor.app.contentstore.view.delegate.threen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.dorvadex.xianRead.model.PositionValue
import com.dorvadex.xianRead.model.ShortPlay
import com.dorvadex.xianRead.model.ShortPlayGroup
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.contentstore.R
import com.torbedor.app.contentstore.view.decoration.BillBoardItemDecoration
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.view.block.findBlockManager

/**
 * itemBlock and innerBlock are invoked once for each created view, so every view gets its own
 * block; eventBlock is applied to each cell's manager.
 */
open class ThreeNCardImplBinder(
    private val eventBlock: BlockManager.() -> Unit = {},
    private val itemBlock: () -> ThreeNCardItemBlock,
    private val innerBlock: () -> ThreeNCardInnerItemBlock,
) : ThreadNBaseDelegate<ShortPlayGroup, ShortPlay>() {


    override fun createItemView(inflater: LayoutInflater, parent: ViewGroup): View {
        val manager = BlockManager(parent.context)
        manager.addBlock(itemBlock.invoke())
        val container = FrameLayout(parent.context)
        container.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // The FrameLayout carries match-width, wrap-height RecyclerView layout params; a null
        // result from createView throws here.
        return manager.createView(container)!!
    }

    override fun createInnerView(parent: ViewGroup, viewType: Int): View {
        val manager = BlockManager(parent.context)
        // eventBlock is applied to the manager before the inner block is added.
        eventBlock.invoke(manager)
        manager.addBlock(innerBlock.invoke())
        return manager.createView(-3)!!
    }

    override fun findRecyclerView(holder: ViewHolder): RecyclerView {
        // The row layout produced by itemBlock must contain R.id.billboard_rv.
        return holder.itemView.findViewById(R.id.billboard_rv)
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        // decoration
        val topOffset = DensityUtil.dpToPx(24)
        val bottomOffset = DensityUtil.dpToPx(13)
        // The span count of 3 matches the base class grid; this decoration is added only once per
        // row view because the base class calls this method only when the layout manager is
        // missing.
        recyclerView.addItemDecoration(BillBoardItemDecoration(3, topOffset, bottomOffset))
    }

    override fun bindInnerItem(holder: RecyclerView.ViewHolder, position: Int, item: ShortPlay?) {
        // A null item skips bindData, but the position and bind event are still posted.
        if (item != null) {
            holder.itemView.findBlockManager()?.bindData(item)
        }
        // The position must be posted before the bind event, since the inner block reads
        // VIEW_HOLDER_POSITION while handling it; layoutPosition 0 shows as rank "1".
        holder.itemView.findBlockManager()?.postEvent("VIEW_HOLDER_POSITION", PositionValue(holder.layoutPosition))
        holder.itemView.findBlockManager()?.postEvent("VIEW_HOLDER_BIND_EVENT", true)
    }

    override fun onAdapterReady(adapter: ThreeNInnerAdapter<ShortPlay>?, item: ShortPlayGroup) {
        super.onAdapterReady(adapter, item)
        // With a null adapter nothing is set and the grid stays empty.
        adapter?.setItems(item.shortPlays)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShortPlayGroup) {
        // super attaches the inner adapter first; the group data and bind event that follow let
        // the row block refresh its description.
        super.onBindViewHolder(holder, item)
        holder.itemView.findBlockManager()?.bindData(item)
        holder.itemView.findBlockManager()?.postEvent("VIEW_HOLDER_BIND_EVENT", true)
    }

}
