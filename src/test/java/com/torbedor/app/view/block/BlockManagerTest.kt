package com.torbedor.app.view.block

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.DataLFragment
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.StateBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.VideoPageRootBlock
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.ViewPagerBlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlockManagerTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Counts slides, keeps the bound item, and what arrives on "play_back_event" by type. */
    class PageBlock : Block() {
        val slides = ArrayList<Boolean>()
        val names = ArrayList<String>()
        val binds = ArrayList<Boolean>()
        var item: String? = null

        override fun onCreateView(inflater: android.view.LayoutInflater?, parent: ViewGroup?): View = TextView(context)

        override fun onCreate() {
            observeEvent("viewpager_slide", Boolean::class.java).subscribe { slides.add(it) }
            observeEvent(DataLFragment.PLAY_BACK_EVENT, String::class.java).subscribe { names.add(it) }
        }

        override fun onBind() {
            item = findByType(String::class.java)
            observeEvent(DataLFragment.VIEW_HOLDER_BIND, Boolean::class.java).subscribe { binds.add(it) }
        }
    }

    private fun pages() = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 3
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pageOfBlocksPostsAndObservesEventsAndData() {
        val pager = ViewPager2(activity).apply { adapter = pages() }
        val pagerBlock = ViewPagerBlock(pager)
        val rootBlock = VideoPageRootBlock().addBlock(pagerBlock)
        val page = PageBlock()
        val manager = BlockManager(activity)
            .addBlock(rootBlock)
            .addBlock(StateBlock(TextView(activity)))
            .addBlock(page)
        val root = FrameLayout(activity)
        activity.setContentView(root)
        manager.createView(root)
        idle()

        // Views: the page's root and the pager both lead back to the manager; the pager sits in the
        // root block's RelativeLayout.
        assertSame(manager, root.findBlockManager())
        assertSame(manager, pager.findBlockManager())
        assertTrue(rootBlock.getContentView() is RelativeLayout)
        assertSame(rootBlock.getContentView(), pager.parent)
        assertEquals(3, root.childCount)
        assertSame(pagerBlock, page.findByType(ViewPagerBlock::class.java))
        assertSame(rootBlock, pagerBlock.getParentGroup())

        // A user swipe to the next page is posted by ViewPagerBlock as "viewpager_slide" = true.
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width * 0.6f)
        pager.endFakeDrag()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(true), page.slides)

        // Data bound to the page is found by type; the bind event reaches the block's bind observer.
        manager.bindData("episode 7")
        manager.postEvent(DataLFragment.VIEW_HOLDER_BIND, true)
        assertEquals("episode 7", page.item)
        assertEquals(listOf(true), page.binds)
        manager.postEvent(DataLFragment.PARENT_BLOCK_MANAGER, manager)
        assertSame(manager, page.getEventValue(DataLFragment.PARENT_BLOCK_MANAGER, BlockManager::class.java))
    }

    @Test
    fun observersGetOnlyTheirTypeAndRebindDropsOnlyBindObservers() {
        val page = PageBlock()
        val manager = BlockManager(activity).addBlock(page)
        manager.createView(FrameLayout(activity))

        // One key carries an Event object from the player and a String elsewhere: a String
        // observer skips the other payloads.
        manager.postEvent(DataLFragment.PLAY_BACK_EVENT, Any())
        manager.postEvent(DataLFragment.PLAY_BACK_EVENT, "player_start")
        assertEquals(listOf("player_start"), page.names)

        // Each bind subscribes again; the observers of the bind before are gone, those made in
        // onCreate stay.
        manager.bindData("a")
        manager.bindData("b")
        manager.postEvent(DataLFragment.VIEW_HOLDER_BIND, true)
        manager.postEvent(DataLFragment.PLAY_BACK_EVENT, "player_stop")
        assertEquals(listOf(true), page.binds)
        assertEquals(listOf("player_start", "player_stop"), page.names)
        assertEquals("b", page.item)
    }

    @Test
    fun blockAddedToABuiltGroupGetsItsViewAndLifecycle() {
        val group = BlockGroup()
        val manager = BlockManager(activity).addBlock(object : BlockGroup() {
            override fun onCreateView(inflater: android.view.LayoutInflater?, parent: ViewGroup?) = FrameLayout(context)
        }.addBlock(group))
        val root = FrameLayout(activity)
        manager.createView(root)
        manager.bindData("item")

        // A group without a view puts its children in its own container, here the outer frame.
        val late = PageBlock()
        group.addBlock(late)
        val frame = root.getChildAt(0) as FrameLayout
        assertSame(frame, late.getContentView()!!.parent)
        assertEquals("item", late.item)
        manager.postEvent("viewpager_slide", false)
        assertEquals(listOf(false), late.slides)

        // Keyed values: the default stands in for a missing key or a value that is no String.
        manager.postEvent("flag", true)
        assertEquals("", manager.getData("flag", ""))
        assertEquals("", manager.getData("none", ""))
        assertNull(late.getEventValue("flag", String::class.java))
        assertEquals(true, late.getEventValue("flag", Boolean::class.java))
    }
}
