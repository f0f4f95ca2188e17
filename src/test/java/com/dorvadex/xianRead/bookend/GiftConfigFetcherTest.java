/*
 * Tests GiftConfigFetcher against AppServer, started first. A fetch for book 11020 and chapter 3
 * arrives through onSuccess, and chapter 0 ends in onFailure. await polls the results list while
 * it runs the main looper.
 */
package com.dorvadex.xianRead.bookend;

import com.torbedor.iReader.read.ui.bean.GiftConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static com.bytedance.playerkit.player.volcengine.preload.MyStrategyManagerTest.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GiftConfigFetcherTest {

    @Test
    public void theBooksGiftsArriveOnTheUiThreadAndARefusedCallFails() throws Exception {
        AppServer.start();
        List<Object> results = new ArrayList<>();
        GiftConfigFetcher fetcher = new GiftConfigFetcher(new GiftConfigFetcher.ConfigCallback() {
            @Override
            public void onSuccess(GiftConfig data) {
                results.add(data);
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        });
        fetcher.fetchGiftConfig(11020, 3);
        await(() -> results.size() == 1);
        GiftConfig config = (GiftConfig) results.get(0);
        // The config echoes chapter 3. Its second gift is Golden pen at price 500.
        assertEquals(3, config.chapterId);
        assertEquals("Golden pen", config.gifts.get(1).name);
        assertEquals(500, config.gifts.get(1).price);

        // Chapter 0 is refused, so onFailure adds failed as the second result.
        fetcher.fetchGiftConfig(11020, 0);
        await(() -> results.size() == 2);
        assertEquals("failed", results.get(1));
    }
}
