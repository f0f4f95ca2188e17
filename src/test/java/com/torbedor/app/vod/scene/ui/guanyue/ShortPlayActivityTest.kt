/*
 * Launches the short-play screen through the detail fragment's launch path and checks the intent's
 * target class and extras. It checks the secure and keep-screen-on window flags, and that the
 * fragment and the shown episode got the requested play id and episode order. Finally it checks
 * that recreating the activity leaves exactly one detail fragment.
 */
package com.torbedor.app.vod.scene.ui.guanyue

import android.view.WindowManager
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShortPlayActivityTest {

    @Test
    fun launchOpensASecureKeptOnScreenWhoseDetailPageGetsTheExtrasAndShowsTheDrama() {
        val screen = ShortPlayScreen(9002, 102, episodeOrder = 3)
        val extras = screen.launched.extras!!
        assertEquals(ShortPlayActivity::class.java.name, screen.launched.component!!.className)
        assertEquals(102, extras.getInt(ShortPlayActivity.EXTRA_SHORT_PLAY_ID))
        assertEquals(9002L, extras.getLong(ShortPlayDetailFragment.KEY_ALBUM_ID))

        val flags = screen.activity.window.attributes.flags
        // Each flag is tested by masking, since attributes.flags carries other bits as well.
        assertTrue(flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertTrue(flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(102, screen.fragment.playId)
        assertEquals(3, screen.fragment.episodeOrder)
        assertEquals("重生之归来", screen.episode.seriesTitle)
        assertEquals(3, screen.episode.episodeOrder)

        // After recreation the fragment manager restores the detail fragment, so a count of one
        // shows that the activity does not add a second one on top of it.
        screen.controller.recreate()
        assertEquals(1, screen.activity.supportFragmentManager.fragments.count { it is ShortPlayDetailFragment })
    }
}
