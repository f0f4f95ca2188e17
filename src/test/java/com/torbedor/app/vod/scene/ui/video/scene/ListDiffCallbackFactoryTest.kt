/*
 * Checks the diff-callback factory that ListDiffCallbackFactory holds as shared state. It runs the
 * default callback through DiffUtil and records the dispatched updates. It then swaps in a custom
 * factory and checks that later lookups of ListDiffCallbackFactory.factory return it.
 */
package com.torbedor.app.vod.scene.ui.video.scene

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import org.junit.Assert.assertEquals
import org.junit.Test

class ListDiffCallbackFactoryTest {

    @Test
    fun aChangedItemIsARemovalAndAnInsertionAndAReplacedFactoryServesLaterCallers() {
        val moves = ArrayList<String>()
        // Only the middle item differs: b becomes B.
        DiffUtil.calculateDiff(ListDiffCallbackFactory.factory.createCallback(listOf("a", "b", "c"), listOf("a", "B", "c")))
            .dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) { moves.add("+$position") }
                override fun onRemoved(position: Int, count: Int) { moves.add("-$position") }
                override fun onMoved(fromPosition: Int, toPosition: Int) { moves.add("m") }
                override fun onChanged(position: Int, count: Int, payload: Any?) { moves.add("~$position") }
            })
        // The default callback treats B as a different item from b. It reports a removal and an
        // insertion at position 1 rather than a change.
        assertEquals(listOf("-1", "+1"), moves)

        val sizes = object : ListDiffCallbackFactory {
            // Swaps the lists, so the callback's old size is the size of the new list. For old [x,
            // y] and new [x] that gives 1.
            override fun createCallback(oldList: List<Any>, newList: List<Any>) = ListDiffCallbackFactory.DefDiffCallback(newList, oldList)
        }
        ListDiffCallbackFactory.replaceFactory(sizes)
        try {
            assertEquals(1, ListDiffCallbackFactory.factory.createCallback(listOf("x", "y"), listOf("x")).oldListSize)
        } finally {
            // The factory is static state shared by every test in the process, so it is put back
            // even when the assertion fails.
            ListDiffCallbackFactory.replaceFactory(ListDiffCallbackFactory.DefaultFactory)
        }
    }
}
