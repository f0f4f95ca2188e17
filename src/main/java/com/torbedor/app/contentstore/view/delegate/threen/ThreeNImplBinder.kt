/*
 * Fills a list of cells from a ShortPlayGroup. bindItem hands the group's shortPlays to the inner
 * adapter. onCreateView builds each cell from a new BlockManager that holds one
 * ThreeNInnerItemBlock. onBindViewHolder pushes the ShortPlay into that manager and then posts
 * VIEW_HOLDER_BIND_EVENT so the block refreshes its views.
 */
package com.torbedor.app.contentstore.view.delegate.threen

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvadex.xianRead.model.ShortPlay
import com.dorvadex.xianRead.model.ShortPlayGroup
import com.dorvadex.xianRead.util.DensityUtil
import com.torbedor.app.contentstore.view.decoration.BillBoardItemDecoration
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.view.block.findBlockManager

open class ThreeNImplBinder(
    private val eventBlock: (BlockManager) -> Unit = {},
    private val itemBlock: () -> ThreeNInnerItemBlock,
) : ItemBinder<ShortPlayGroup, ShortPlay>() {

    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        val blockManager = BlockManager(parent.context)
        // eventBlock gets the manager before the item block is added; the default does nothing.
        eventBlock(blockManager)
        blockManager.addBlock(itemBlock())
        // -3 is passed to createView as given, and the non-null assertion throws if the manager
        // returns no view.
        return blockManager.createView(-3)!!
    }

    override fun addBillBoardDecoration(recyclerView: RecyclerView) {
        // The 16 and 8 dp spacings are converted to pixels before being passed with 3 to the
        // decoration.
        recyclerView.addItemDecoration(
            BillBoardItemDecoration(3,
                DensityUtil.dp2px(16).toFloat(),
                DensityUtil.dp2px(8).toFloat()))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: ShortPlay?,
    ) {
        // A null item skips bindData, but the event below is still posted, so the block redraws
        // with whatever ShortPlay findByType still returns.
        item?.let {
            holder.itemView.findBlockManager()?.bindData(it)
        }
        holder.itemView.findBlockManager()?.postEvent("VIEW_HOLDER_BIND_EVENT", true)
    }

    override fun bindItem(adapter: ThreeNInnerAdapter<ShortPlay>?, item: ShortPlayGroup) {
        // The parent binding runs first, and a null adapter skips the list update.
        super.bindItem(adapter, item)
        adapter?.setItems(item.shortPlays)
    }


}
