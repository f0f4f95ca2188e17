/*
 * Tests ReadEndListFetcher against AppServer. Results go into a blocking queue, and the test polls
 * it for up to ten seconds each time, so a callback from any thread is seen. Two fetches of the
 * same url with new fetchers are expected to give different first books. An unknown path ends in
 * onFailure.
 */
package com.dorvadex.xianRead.bookend;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.ui.bookEnd.ReadEndListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReadEndListFetcherTest {

    @Test
    public void theBookEndSectionRecommendsOtherBooksAndGoesOnWithEachFetch() throws Exception {
        AppServer.start();
        // A capacity of 4 is more than the three results this test receives.
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
        ReadEndListFetcher.Listener listener = new ReadEndListFetcher.Listener() {
            @Override
            public void onSuccess(ReadEndListData.SectionModule module) {
                results.add(module);
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        };
        String url = URL.URL_BASE_PHP + "/read/end/list?bookId=11020";
        new ReadEndListFetcher().fetch(url, listener);
        ReadEndListData.SectionModule first = (ReadEndListData.SectionModule) results.poll(10, TimeUnit.SECONDS);
        assertEquals("Readers of this book also read", first.title);
        assertEquals(3, first.books.size());
        assertEquals(11388, first.books.get(0).id);

        // The second fetch of the same book puts 12003 first and moves 11388 to index 1, so the
        // server goes on from its first answer.
        new ReadEndListFetcher().fetch(url, listener);
        ReadEndListData.SectionModule next = (ReadEndListData.SectionModule) results.poll(10, TimeUnit.SECONDS);
        assertEquals(12003, next.books.get(0).id);
        assertEquals(11388, next.books.get(1).id);

        new ReadEndListFetcher().fetch(URL.URL_BASE_PHP + "/read/end/none", listener);
        assertEquals("failed", results.poll(10, TimeUnit.SECONDS));
    }
}
