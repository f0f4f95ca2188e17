/*
 * Builds the list item view for a ShortPlayGroup by giving a new BlockManager one SingleItemBlock,
 * then drives that block through string-named events. Binding hands the group to the manager and
 * then posts a bind event; attaching to the window posts an attach event.
 */
package com.torbedor.app.contentstore.view.delegate.single

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorvadex.xianRead.model.ShortPlayGroup
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.view.block.findBlockManager

open class SingleImplBinder(
    private val eventBlock: (BlockManager) -> Unit = {},
    private val itemBlock: () -> SingleItemBlock,
) : ItemBinder<ShortPlayGroup>() {


    // Each item view gets its own BlockManager. eventBlock sees the manager before the item block
    // is added.
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        val blockManager = BlockManager(parent.context)
        eventBlock.invoke(blockManager)
        blockManager.addBlock(itemBlock.invoke())
        return blockManager.createView(FrameLayout(parent.context).apply {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the row fills the
            // list's width.
            layoutParams = RecyclerView.LayoutParams(-1, -2)
        })!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShortPlayGroup) {
        // Data is bound before the bind event is posted. The block's handler reads the group back
        // with findByType, so reversing these calls would show stale data.
        holder.itemView.findBlockManager()?.bindData(item)
        holder.itemView.findBlockManager()?.postEvent("VIEW_HOLDER_BIND_EVENT", true)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.itemView.findBlockManager()?.postEvent("VIEW_HOLDER_ATTACH_EVENT", true)
    }

}
