/*
 * Checks the page shown for a removed episode and the outline page at the start of the next drama:
 * the removed notice, series name, intro line and tags. It also checks that the intro expands to
 * ten lines and collapses to one when it or its toggle is tapped. Finally it checks that an
 * expanded intro collapses when the page is bound again.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.widget.TextView
import com.dorvadex.xianRead.R
import com.dorvadex.xianRead.item.PageOutlineItem
import com.dorvadex.xianRead.item.RemovedItem
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen
import com.torbedor.app.vod.scene.ui.guanyue.ShortPlayScreen.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemovedNameBlockTest {

    /**
     * Looks the view up inside the current page's item view, so the text belongs to the page being
     * shown and not to a neighbouring one.
     */
    private fun ShortPlayScreen.text(id: Int): TextView =
        pageView.recyclerView.findViewHolderForAdapterPosition(pageView.viewPager.currentItem)!!.itemView.findViewById(id)

    @Test
    fun aRemovedEpisodeShowsItsPageWithTheSeriesAndAnIntroThatOpensAndCloses() {
        // Episode 7 of drama 101 is removed, so the current item is a RemovedItem.
        val screen = ShortPlayScreen(9001, 101, episodeOrder = 7)
        assertTrue(screen.current is RemovedItem)
        assertTrue(screen.views().any { it is TextView && it.isShown && it.text == "本集已下架" })
        assertEquals("逆袭人生", screen.text(R.id.tv_name).text)
        assertTrue(screen.text(R.id.tv_intro).text.startsWith("第7集 ｜ 外卖小哥意外继承百亿家产"))
        assertEquals(listOf("共80集", "都市 逆袭"), listOf(screen.text(R.id.tv_tag1).text, screen.text(R.id.tv_tag2).text))

        screen.text(R.id.tv_intro).performClick()
        assertEquals(10, screen.text(R.id.tv_intro).maxLines)
        assertEquals("收起", screen.text(R.id.tv_change_status).text)
        screen.text(R.id.tv_change_status).performClick()
        assertEquals(1, screen.text(R.id.tv_intro).maxLines)
        assertEquals("展开", screen.text(R.id.tv_change_status).text)
    }

    @Test
    fun anOpenedIntroIsClosedAgainWhenItsPageIsBoundAnew() {
        val screen = ShortPlayScreen(9001, 101, episodeOrder = 7)
        screen.text(R.id.tv_intro).performClick()
        assertEquals(10, screen.text(R.id.tv_intro).maxLines)
        // The view_holder_bind event on the page must reset an expanded intro to one line and its
        // toggle to the collapsed label.
        screen.page.postEvent("view_holder_bind", true)
        assertEquals(1, screen.text(R.id.tv_intro).maxLines)
        assertEquals("展开", screen.text(R.id.tv_change_status).text)
    }

    @Test
    fun theNextDramaOpensWithAnOutlinePageOfItsSeries() {
        // Opening at episode 31 loads a window that starts at episode 21; swiping to its last item
        // makes the next drama's outline page appear in the list.
        val screen = ShortPlayScreen(9002, 102, episodeOrder = 31)
        waitFor { screen.orders.first() == 21 }
        screen.swipeTo(screen.items.size - 1)
        waitFor { screen.items.any { it is PageOutlineItem } }
        screen.swipeTo(screen.items.indexOfFirst { it is PageOutlineItem })
        assertEquals("神医下山", screen.text(R.id.tv_name).text)
        assertTrue(screen.text(R.id.tv_intro).text.startsWith("第1集 ｜ 山中学艺十年"))
        assertEquals(listOf("共60集", "医术"), listOf(screen.text(R.id.tv_tag1).text, screen.text(R.id.tv_tag2).text))
    }
}
