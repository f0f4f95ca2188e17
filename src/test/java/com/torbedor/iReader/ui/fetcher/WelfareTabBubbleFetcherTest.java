/*
 * Starts the local app server, signs in a new user, then calls WelfareTabBubbleFetcher.fetch three
 * times, waiting each time for the callback to add one result. The first two results should be
 * bubbles, the second of type 2, and the third null once all bubbles have been shown. Logging out
 * at the end ends the session.
 */
package com.torbedor.iReader.ui.fetcher;

import com.torbedor.iReader.Wait;
import com.torbedor.iReader.account.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The welfare tab's bubble comes to the UI thread, the user's next one each time, none when all were shown. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTabBubbleFetcherTest {

    @Test
    public void bubblesComeInTurnThenNone() throws Exception {
        AppServer.start();
        Wait.signInNewUser();
        final List<WelfareTabBubbleBean> got = new ArrayList<>();
        WelfareTabBubbleFetcher fetcher = new WelfareTabBubbleFetcher(got::add);
        for (int i = 1; i <= 3; i++) {
            fetcher.fetch();
            final int n = i;
            // Each fetch is awaited before the next one starts, so results land in call order, and
            // a null result still counts as one add.
            Wait.until(() -> got.size() == n);
        }
        assertEquals("签到领金币", got.get(0).text);
        assertEquals(2, got.get(1).type);
        assertNull(got.get(2));
        Account.getInstance().logout();
    }
}
