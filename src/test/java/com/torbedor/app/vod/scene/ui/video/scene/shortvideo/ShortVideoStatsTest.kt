/*
 * Checks the display helpers on an episode state. Counts of 10,000 or more show in 万 with one
 * decimal, smaller counts print whole, and a null or unset state shows its label. Toggling follow
 * or like moves the shown count, and toEpisodeInfo copies the episode's fields.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.CheckInfo
import com.dorvadex.xianRead.episode.EpisodeUnlockHolder.EpisodeUnlockState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ShortVideoStatsTest {

    @Test
    fun countsInWanTogglesAndEpisodeInfo() {
        val item = PageFixture.episode(4).apply {
            followInfo = CheckInfo(false, 25_000)
            likeInfo = CheckInfo(true, 9_999)
            intro = "宫墙之内"
        }
        // 25_000 / 10_000 = 2.5, so the follow count reads 2.5万. 9_999 is below the 万 threshold
        // and prints as plain digits.
        assertEquals("2.5万", item.formatFollowText())
        assertEquals("9999", item.formatLikeText())
        assertEquals("追剧", (null as EpisodeUnlockState?).formatFollowText())
        assertEquals("点赞", PageFixture.episode(1).formatLikeText())

        // Following moves the follow count by one, which still reads 2.5万. Unliking takes one from
        // 9_999, giving 9998.
        item.setFollowed(true)
        item.setLiked(false)
        assertTrue(item.isFollowed())
        assertFalse(item.isLiked())
        assertEquals("2.5万", item.formatFollowText())
        assertEquals("9998", item.formatLikeText())

        val info = item.toEpisodeInfo()
        // The id 704 and the duration 60 come from PageFixture.episode(4), not from anything set
        // in this test.
        assertEquals(704L, info.episodeId)
        assertEquals(4, info.episodeNumber)
        assertEquals("第4集", info.episodeTitle)
        assertEquals("宫墙之内", info.description)
        assertEquals(60L, info.duration)
    }
}
