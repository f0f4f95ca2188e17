/*
 * Supplies one ItemFragment per episode page to a ViewPager2. Each fragment shares this adapter's
 * scene info, listener, episode list and loader. Created fragments are kept by page index so
 * callers can reach a page's fragment later.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.episode

import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorvadex.xianRead.data.DataItem

open class ViewPagerAdapter(
    fragment: Fragment,
    val sceneInfo: EpisodeInfo?,
    val listener: Callback2?,
    val episodes: ArrayList<Episode>?,
    val loader: PageLoader<DataItem>?
) :

    FragmentStateAdapter(fragment) {
    var recyclerViews = ArrayList<RecyclerView>()
    val fragments = LongSparseArray<ItemFragment>()

    var currentPosition = 0

    override fun createFragment(position: Int): Fragment {
        val fragment =
            ItemFragment(
                position,
                sceneInfo,
                listener,
                episodes,
                loader
            )
        // A page that is created again replaces its earlier entry here.
        fragments.put(position.toLong(), fragment)
        return fragment
    }

    override fun getItemCount(): Int {
        // A null sceneInfo is treated as zero episodes.
        return PageUtil.pageCount(sceneInfo?.totalCount ?: 0)
    }
}
