/*
 * Creates and binds the ViewPager2 pages that show a RemovedItem. Each new holder owns its own
 * BlockManager, whose block tree is a RemovedParentBlock wrapping a RemovedNameBlock. If the
 * enclosing ViewPager2 carries a parent BlockManager in its tag, that manager is passed to the
 * child through a "parent_block_manager" event. Binding reads the holder view's tag as the
 * BlockManager, feeds it the item's data, then posts "view_holder_bind".
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.drakeet.multitype.ItemViewDelegate
import com.dorvadex.xianRead.item.RemovedItem
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block.RemovedNameBlock
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block.RemovedParentBlock
import com.torbedor.iReader.tools.UiUtil

class RemovedItemDelegate : ItemViewDelegate<RemovedItem, RemovedItemDelegate.ViewHolder>() {

    // The enclosing ViewPager2 carries the parent BlockManager in its tag.
    private val ViewGroup?.findBlockManager: BlockManager?
        get() {
            // The parent passed to a delegate is ViewPager2's inner RecyclerView, so the
            // ViewPager2 is one level further up; any other layout yields null.
            val viewPager = this?.parent as? ViewPager2
            return viewPager?.tag as? BlockManager
        }

    override fun onBindViewHolder(holder: ViewHolder, item: RemovedItem) {
        // A hard cast: binding throws if the view's tag is not a BlockManager.
        val block = holder.view.tag as BlockManager
        block.bindData(item.data())
        block.postEvent("view_holder_bind", true)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val newBlockManager = BlockManager(UiUtil.getActivityFromContext(context)).also {
            // When no parent manager is found, no event is posted and the child runs without one.
            parent.findBlockManager?.apply {
                it.postEvent("parent_block_manager", this)
            }
            it.addBlock(
                RemovedParentBlock().addBlock(
                    RemovedNameBlock()
                )
            )
        }

        val flParent = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val v = newBlockManager.createView(flParent)
        // If createView returns null, the holder falls back to the empty FrameLayout.
        return ViewHolder(v ?: flParent)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
