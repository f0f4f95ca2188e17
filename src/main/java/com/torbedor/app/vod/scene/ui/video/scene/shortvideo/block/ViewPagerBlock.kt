/*
 * Wraps a caller-supplied ViewPager2 as a block that fills its parent and registers itself with
 * registerService. When a swipe settles on a different page, it posts "viewpager_slide" with the
 * direction. It also exposes the current page's item view and the BlockManager stored in that
 * view's tag.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.app.view.block.Block
import com.torbedor.app.view.block.BlockManager

class ViewPagerBlock(val viewPager: ViewPager2) : Block() {

    /**
     * Holds currentItem as read when the last SETTLING state began, and is compared with
     * currentItem once scrolling turns IDLE.
     */
    private var lastPosition: Int = 0



    override fun onCreate() {
        super.onCreate()
        registerService(this)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if(state == ViewPager2.SCROLL_STATE_SETTLING) {
                    lastPosition = viewPager.currentItem
                } else if (state == ViewPager2.SCROLL_STATE_IDLE){
                    // A settle that ends on the same page posts nothing. Example: going from page
                    // 2 to 3 posts true, and going from 3 to 2 posts false.
                    if (lastPosition != viewPager.currentItem){
                        reportSlide(lastPosition < viewPager.currentItem)
                    }
                }

            }
        })

    }

    private fun reportSlide(up: Boolean) {
        postEvent("viewpager_slide", up)
    }

    fun getBlockManager(): BlockManager? {
        // Returns null when no item view is found or when its tag is not a BlockManager.
        return getCurrentView()?.tag as? BlockManager
    }

    fun getCurrentView(): View? {
        // 当前显示的item
        var position = viewPager.currentItem
        // Relies on ViewPager2's first child being its internal RecyclerView; this cast throws if
        // it is not.
        val recyclerView = viewPager.getChildAt(0) as RecyclerView
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        return layoutManager?.findViewByPosition(position)
    }

    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?): View {
        viewPager.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
        // The pager's own tag carries getBlockManagerTag(). getBlockManager reads the tag of the
        // current item view, not this one.
        viewPager.tag = getBlockManagerTag()
        return viewPager
    }

}
