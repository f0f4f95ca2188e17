/*
 * Builds and binds the view for each outline page item as a tree of blocks. onCreateViewHolder
 * creates a BlockManager and, when the RecyclerView sits directly inside a ViewPager2 tagged with
 * a BlockManager, hands that outer manager over as an event. It then adds an
 * OutLinePageParentBlock holding a RemovedNameBlock and lets the manager create the view.
 * onBindViewHolder expects that view to carry its BlockManager as its tag. It binds the item's
 * episode and then posts a bind event.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.drakeet.multitype.ItemViewDelegate
import com.dorvadex.xianRead.item.PageOutlineItem
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block.OutLinePageParentBlock
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block.RemovedNameBlock
import com.torbedor.iReader.tools.UiUtil

/**
 * 大纲页 item 的 delegate
 * PageOutLineItemDelegate
 */
class PageOutLineItemDelegate : ItemViewDelegate<PageOutlineItem, PageOutLineItemDelegate.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: PageOutlineItem) {
        // Unchecked cast: a view whose tag is not a BlockManager throws ClassCastException here.
        val blockManager = holder.view.getTag() as BlockManager
        blockManager.bindData(item.episode)
        // Posted after bindData on every rebind, including recycled holders.
        blockManager.postEvent("view_holder_bind", true)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        val blockManager = BlockManager(UiUtil.getActivityFromContext(context))
        // parent is the RecyclerView; the search looks one level above it.
        var parentBlockManager: BlockManager? = findBlockManager(parent)
        if (parentBlockManager != null) {
            blockManager.postEvent("parent_block_manager", parentBlockManager)
        }
        val parentBlock = OutLinePageParentBlock()
            .addBlock(RemovedNameBlock())
        blockManager.addBlock(parentBlock)
        val container = FrameLayout(context)
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Falls back to the bare full-size container when the manager creates no view.
        val view = blockManager.createView(container) ?: container
        return ViewHolder(view)
    }

    private fun findBlockManager(parent: ViewGroup?): BlockManager? {
        // Only a direct ViewPager2 parent counts; a BlockManager tag further up or any other tag
        // type gives null.
        val viewParent: ViewParent? = parent?.parent
        val tag: Any?
        if (viewParent is ViewPager2) {
            tag = viewParent.getTag()
        } else {
            return null
        }
        if (tag is BlockManager) {
            return tag
        }
        return null
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
