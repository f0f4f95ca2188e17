/*
 * Drives a short-play detail view model through a ShortPlayScreen fixture and checks the pager's
 * items by their episode orders. The cases cover insert positions, removal, refresh and load more,
 * plus a removal made while a page load is still running.
 */
package com.torbedor.app.vod.scene.viewmodel

import androidx.lifecycle.ViewModelProvider
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.idle
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.waitFor
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VodViewModelTest {

    @Test
    fun itemsInsertedRemovedRefreshedAndLoadedShowInThePager() {
        val screen = ShortPlayScreen(9002, 102)
        val vm: VodViewModel<com.dorvadex.xianRead.data.DataItem> = ViewModelProvider(screen.fragment)[ShortPlayDetailViewModel::class.java]
        val third = screen.items[2] as EpisodeUnlockState
        val extra = EpisodeUnlockState().apply { episodeOrder = 99; playId = 102 }

        // Positions given to insert land one index later in screen.items: 9 lands at index 10 and
        // 0 at index 1.
        vm.insert(extra, 9)
        idle()
        assertSame(extra, screen.items[10])
        vm.insert(extra, 0)
        idle()
        assertSame(extra, screen.items[1])
        // A negative position is refused, and insert returns false.
        assertFalse(vm.insert(extra, -1))
        vm.removeItem(third)
        idle()
        // Order 3 is gone from the original 1 to 10. The extra is at index 1 and at the end,
        // giving these eleven orders.
        assertEquals(listOf(1, 99, 2, 4, 5, 6, 7, 8, 9, 10, 99), screen.orders)

        // A refresh replaces the list with the first page, orders 1 to 10, and drops both extras.
        // Load more then appends the next ten.
        vm.onRefresh()
        waitFor { screen.orders == (1..10).toList() }
        vm.onLoadMore()
        waitFor { screen.orders == (1..20).toList() }
    }

    @Test
    fun anItemRemovedWhileTheNextPageLoadsStaysRemoved() {
        val screen = ShortPlayScreen(9002, 102)
        val vm: VodViewModel<com.dorvadex.xianRead.data.DataItem> = ViewModelProvider(screen.fragment)[ShortPlayDetailViewModel::class.java]
        // The removal is made before the load finishes. The expected 1 to 20 without 3 shows the
        // loaded page does not bring the removed item back.
        vm.onLoadMore()
        vm.removeItem(screen.items[2] as EpisodeUnlockState)
        waitFor { screen.orders == (1..20).toList() - 3 }
    }
}
