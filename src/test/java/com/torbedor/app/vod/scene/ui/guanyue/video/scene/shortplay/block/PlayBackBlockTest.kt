/*
 * Checks what back does on the short-play screen depending on watch time. Under half a minute it
 * closes at once with no dialog. Past that, a dialog offers to follow, and its button follows on
 * the server and the shelf and then closes the screen. A later screen for the same drama is not
 * shown the offer again.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import com.dorvadex.xianRead.R
import com.dorvadex.xianRead.dialog.ConfirmDialog
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.idle
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.waitForRequest
import com.torbedor.iReader.bookshelf.coldread.ShelfManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayBackBlockTest {

    /**
     * Back goes through the dispatcher so registered callbacks receive it, then the looper is
     * drained.
     */
    private fun back(screen: ShortPlayScreen) {
        screen.activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    @Test
    fun backClosesAtOnceBeforeHalfAMinuteOfTheSeriesIsWatched() {
        val screen = ShortPlayScreen(9001, 101)
        idle(15_000)
        back(screen)
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(screen.activity.isFinishing)
    }

    @Test
    fun afterHalfAMinuteBackOffersToFollowOnceADayAndFollowFollows() {
        val screen = ShortPlayScreen(9002, 102)
        // 20 s on the first episode plus 12 s on the second make 32 s across the series, past the
        // half-minute mark.
        idle(20_000)
        screen.swipeTo(1)
        idle(12_000)
        back(screen)
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertFalse(screen.activity.isFinishing)
        dialog.findViewById<android.view.View>(R.id.btn_follow).performClick()
        assertEquals("102", waitForRequest("/reading/open/collect/add")["resource_id"])
        assertTrue(ShelfManager.instance.contains("102"))
        assertEquals("追剧成功，可在书架查看", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.activity.isFinishing)

        // The shelf entry is removed so the next screen opens unfollowed; the shown-dialog count
        // staying at one proves the offer was not made again.
        ShelfManager.instance.remove("102")
        val again = ShortPlayScreen(9002, 102)
        assertFalse(again.episode.followInfo.isChecked)
        back(again)
        assertTrue(again.activity.isFinishing)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
