/*
 * Builds a linear layout block holding a frame block and a constraint layout block under a block
 * manager. It checks that each layout block creates its own view and runs its config lambda on
 * that view. It also checks that each parent adds its children's views in the order they were
 * added.
 */
package com.torbedor.app.view.block.viewBlock

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.app.view.block.BlockManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewBlockTest {

    @Test
    fun layoutBlocksCreateTheirViewsRunTheirConfigAndHoldTheirChildren() {
        val context = RuntimeEnvironment.getApplication()
        // Starts as a non-null marker, so a null afterwards proves the config saw a view that had
        // no parent yet.
        var parentAtConfig: Any? = "unset"
        val linear = LinearLayoutBlock {
            parentAtConfig = it.parent
            (it as LinearLayout).orientation = LinearLayout.VERTICAL
        }
        val frame = FrameLayoutBlock { it.tag = "frame" }
        // addBlock returns the block it was called on, so both blocks become children of the
        // linear block; the checks on child 0 and child 1 rely on this.
        linear.addBlock(frame).addBlock(ConstraintLayoutBlock { it.id = 7 })
        // createView returns the frame it was given, with the linear block's view added as its
        // first child.
        val root = BlockManager(context).addBlock(linear).createView(FrameLayout(context)) as FrameLayout

        val column = root.getChildAt(0) as LinearLayout
        assertSame(column, linear.getContentView())
        assertEquals(LinearLayout.VERTICAL, column.orientation)
        // The config ran on the new view before it was attached.
        assertNull(parentAtConfig)
        assertTrue(column.getChildAt(0) is FrameLayout)
        assertEquals("frame", column.getChildAt(0).tag)
        assertSame(column.getChildAt(0), frame.getContentView())
        assertTrue(column.getChildAt(1) is ConstraintLayout)
        assertEquals(7, column.getChildAt(1).id)
    }
}
