/*
 * Checks, under Robolectric, that a block manager built on an activity or on a fragment attaches
 * one headless LifecycleFragment to that host. It also checks that the host's destruction reaches
 * each of its blocks as exactly one onUnbind. Each page is built by adding a block, creating its
 * view in a new frame and binding data. The main looper is then idled so the fragment commit has
 * run before anything is checked.
 */
package com.torbedor.app.view.block

import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LifecycleFragmentTest {

    /**
     * Counts onUnbind calls and records every Int posted under the "n" event, so a test can tell
     * both when the block was unbound and whether events still reach it afterwards.
     */
    class UnbindBlock : Block() {
        var unbinds = 0
        val seen = ArrayList<Int>()
        override fun onCreate() {
            observeEvent("n", Int::class.java).subscribe { seen.add(it) }
        }
        override fun onUnbind() {
            unbinds++
        }
    }

    private fun page(manager: BlockManager, block: Block, host: android.content.Context) =
        manager.addBlock(block).also { it.createView(FrameLayout(host)); it.bindData("item") }

    @Test
    fun activityEndRelayedToEveryBlockManagerThroughOneHeadlessFragment() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        val first = UnbindBlock()
        val second = UnbindBlock()
        val a = page(BlockManager(activity), first, activity)
        page(BlockManager(activity), second, activity)
        // Runs the work queued on the main looper, including the fragment transaction, before the
        // fragments are counted; two managers on one activity must still share a single
        // LifecycleFragment.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<LifecycleFragment>().size)

        a.postEvent("n", 1)
        // Pause and stop do not end the host, so the unbind count must still be zero until
        // destroy.
        controller.pause().stop()
        assertEquals(0, first.unbinds)
        controller.destroy()
        assertEquals(1, first.unbinds)
        assertEquals(1, second.unbinds)
        // After the host is gone, nothing is delivered any more.
        a.postEvent("n", 2)
        assertEquals(listOf(1), first.seen)
    }

    @Test
    fun fragmentManagerFollowsItsFragment() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
        val block = UnbindBlock()
        page(BlockManager(fragment), block, activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.childFragmentManager.fragments.single() is LifecycleFragment)

        // Removing the host fragment with commitNow destroys it, which must unbind its block
        // exactly once.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(1, block.unbinds)
    }
}
