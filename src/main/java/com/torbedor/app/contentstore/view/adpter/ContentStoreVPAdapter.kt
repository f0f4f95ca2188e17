/*
 * Builds one ViewPager2 page per ContentItem in list. Each page gets a new ContentStoreView and a
 * ContentStoreBlock tied to that item and the shared contentDataSource, both gathered in a fresh
 * BlockManager. The caller's hooks run in a fixed order, view first and block manager last, before
 * a ContentStoreFragment is built from the manager's view. list and contentDataSource must be
 * assigned before the pager asks for a count or a page.
 */
package com.torbedor.app.contentstore.view.adpter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorvadex.xianRead.datasource.ContentDataSource
import com.dorvadex.xianRead.datasource.NavDataSource
import com.dorvadex.xianRead.model.ContentItem
import com.torbedor.app.contentstore.view.block.ContentStoreBlock
import com.torbedor.app.contentstore.view.contentview.ContentStoreView
import com.torbedor.app.contentstore.view.fragment.ContentStoreFragment
import com.torbedor.app.view.block.BlockManager
import com.torbedor.ui.smartrefresh.SmartRefreshLayout

open class ContentStoreVPAdapter(
    private val context: Context,
    private val owner: LifecycleOwner,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val eventBlock: (BlockManager) -> Unit = {},
    private val registerBlock: (ContentStoreView) -> Unit,
    private val customerRecyclerSetter: (RecyclerView) -> Unit,
    private val customerRefreshSetter: (SmartRefreshLayout) -> Unit,
) : FragmentStateAdapter(fragmentManager, lifecycle) {


    lateinit var navDataSource: NavDataSource
    lateinit var contentDataSource: ContentDataSource
    // Read by getItemCount and createFragment; touching either before assignment throws
    // UninitializedPropertyAccessException.
    lateinit var list: List<ContentItem>

    override fun createFragment(position: Int): Fragment {
        val blockManager = BlockManager(context)
        val contentStoreView = ContentStoreView(
            context,
            customerRecyclerSetter = customerRecyclerSetter,
            customerRefreshSetter = customerRefreshSetter
        )
        // Runs before the block is created, so the caller can set up the view before
        // ContentStoreBlock receives it.
        registerView(contentStoreView)
        val contentStoreBlock = ContentStoreBlock(
            owner,
            contentStoreView,
            contentDataSource,
            list[position],
        )
        blockManager.addBlock(contentStoreBlock)
        // Runs after the block is added, so the caller's setup sees a manager that already holds
        // this page's block.
        eventBlock.invoke(blockManager)
        onBindBlockManager(blockManager)
        // the view that the block manager holds under id -3
        val navView = blockManager.createView(-3)
        // The non-null assertion throws NullPointerException if createView returns null.
        return ContentStoreFragment.newInstance(navView!!,blockManager)
    }

    override fun getItemCount(): Int = list.size

    open fun registerView(view: ContentStoreView) {

        registerBlock.invoke(view)
    }

    open fun onBindBlockManager(blockManager: BlockManager) {

    }

}
