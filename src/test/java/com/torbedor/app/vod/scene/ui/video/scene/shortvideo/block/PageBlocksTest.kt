/*
 * Runs page blocks inside Robolectric pages built by page(). Each page also holds a Recorder block
 * that logs on_click and immerse_state_change events into one shared list, so a test can compare
 * what its blocks posted. The cases cover the immerse toggle shared across pages and its icon, the
 * head block's follow badge and taps, and the layout of the mask, root and test blocks.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.dorvadex.xianRead.follow.FollowInfo
import com.torbedor.app.view.block.Block
import com.torbedor.app.view.block.BlockManager
import com.torbedor.app.vod.scene.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Blocks no page of the app adds yet, each in a page of its own. */
@RunWith(RobolectricTestRunner::class)
class PageBlocksTest {
    /**
     * One activity is built for each test instance, and every page the test makes shares it.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Every Recorder adds to this list, so events from all pages of one test appear here in the
     * order they were posted.
     */
    private val posted = ArrayList<String>()

    private inner class Recorder : Block() {
        override fun onCreate() {
            // on_click payloads are stored as they are. Immerse changes get an "immerse " prefix
            // so the two kinds can be told apart in posted.
            observeEvent("on_click", String::class.java).subscribe { posted.add(it) }
            observeEvent("immerse_state_change", Boolean::class.java).subscribe { posted.add("immerse $it") }
        }
    }

    /**
     * Adds the Recorder ahead of the given blocks. It then builds their views in a
     * ConstraintLayout with the id constraint_root, which the mask block's bottom constraint
     * refers to in the last test.
     */
    private fun page(vararg blocks: Block): BlockManager = BlockManager(activity).apply {
        addBlock(Recorder())
        blocks.forEach { addBlock(it) }
        createView(ConstraintLayout(activity).apply { id = R.id.constraint_root })
    }

    /**
     * Reads back the drawable resource id that Robolectric recorded for the view's background, so
     * icons are compared by resource.
     */
    private fun resId(view: View) = shadowOf(view.background).createdFromResId

    @Test
    fun immerseToggleIsOneStateForEveryPage() {
        // immerseEnabled is shared by every ImmerseBlock. It is reset before and after the test so
        // that other tests don't see a leftover true.
        ImmerseBlock.immerseEnabled = false
        val first = ImmerseBlock()
        val second = ImmerseBlock()
        page(first)
        page(second).bindData("episode")
        // One click flips the shared flag and posts immerse_click, then the state change. Only the
        // clicked page's icon is redrawn at once.
        first.getContentView()!!.performClick()
        assertTrue(ImmerseBlock.immerseEnabled)
        assertEquals(listOf("immerse_click", "immerse true"), posted)
        assertEquals(R.drawable.ic_cancel_immerse, resId(first.getContentView()!!))
        // The other page redraws its icon when its video binds.
        assertEquals(R.drawable.ic_immerse, resId(second.getContentView()!!))
        second.postEvent("video_view_bind", true)
        assertEquals(R.drawable.ic_cancel_immerse, resId(second.getContentView()!!))
        ImmerseBlock.immerseEnabled = false
    }

    @Test
    fun headShowsTheFollowBadgeUntilFollowedAndPostsTaps() {
        val head = HeadBlock()
        val manager = page(head)
        // A FollowInfo with false is not followed, so after view_holder_bind the badge is visible.
        manager.bindData(FollowInfo("", false))
        manager.postEvent("view_holder_bind", true)
        assertEquals(View.VISIBLE, head.followView!!.visibility)
        head.followView!!.performClick()
        head.avatarView!!.performClick()
        assertEquals(listOf("follow_click", "head_click"), posted)

        // The badge is checked again only after a fresh view_holder_bind that follows the new,
        // followed binding.
        manager.bindData(FollowInfo("", true))
        manager.postEvent("view_holder_bind", true)
        assertEquals(View.GONE, head.followView!!.visibility)
    }

    @Test
    fun decorationsMaskTheBottomAndTheRootTakesClicks() {
        val mask = MaskBlock()
        val root = VideoPageRootBlock()
        val test = TestBlock()
        page(mask, root, test)
        val maskView = mask.getContentView()!!
        // The mask has a fixed height of 160, is pinned to the bottom of constraint_root, and uses
        // the mask_layer drawable.
        assertEquals(160, maskView.layoutParams.height)
        assertEquals(R.id.constraint_root, (maskView.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom)
        assertEquals(R.drawable.mask_layer, resId(maskView))
        assertTrue(root.getContentView()!!.isClickable)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getContentView()!!.layoutParams.height)
        assertEquals("播放信息", (test.getContentView() as TextView).text)
    }
}
