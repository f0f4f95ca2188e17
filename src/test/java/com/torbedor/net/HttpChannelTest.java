/*
 * Checks the event codes HttpChannel hands its listener for a GET that succeeds, a POST to a
 * closed port, and a cancelled GET. Listeners run off the test thread, so events go into a
 * CopyOnWriteArrayList and latches with a 10 second wait pass completion back to the test.
 */
package com.torbedor.net;

import com.torbedor.iReader.app.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpChannelTest {

    @Test
    public void answerComesAsBytesThenTextAndAFailureAsEventZero() throws Exception {
        AppServer.start();
        List<Object[]> events = new CopyOnWriteArrayList<>();
        CountDownLatch ended = new CountDownLatch(1);
        HttpChannel channel = new HttpChannel();
        // Event 6 alone does not end the wait; the first event with any other code releases the
        // latch.
        channel.setListener((task, event, data) -> {
            events.add(new Object[]{event, data});
            if (event != 6) ended.countDown();
        });
        channel.get(URL.appendURLParam(URL.URL_MINE_RECOMMEND + "?act=get"));
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // The expected order is 6 carrying the raw byte[] body, then 5 carrying a String whose
        // UTF-8 bytes equal that body.
        assertEquals(6, events.get(0)[0]);
        assertEquals(5, events.get(1)[0]);
        assertArrayEquals(((String) events.get(1)[1]).getBytes(StandardCharsets.UTF_8), (byte[]) events.get(0)[1]);

        int closedPort;
        // The socket closes when the try block ends, leaving a loopback port that nothing listens
        // on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        CountDownLatch failed = new CountDownLatch(1);
        channel.setListener((task, event, data) -> {
            if (event == 0) failed.countDown();
        });
        channel.postForm("http://localhost:" + closedPort + "/x", "a=1".getBytes(StandardCharsets.UTF_8));
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aCancelledRequestIsNeverReported() throws Exception {
        List<Integer> events = new CopyOnWriteArrayList<>();
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpChannel channel = new HttpChannel();
            channel.setListener((task, event, data) -> events.add(event));
            // The silent socket listens but never answers. The first 200ms let the request start,
            // cancel stops it, and 300ms more give any late callback time to arrive before the
            // test asserts that no events came.
            channel.get("http://localhost:" + silent.getLocalPort() + "/never-answered");
            Thread.sleep(200);
            channel.cancel();
            Thread.sleep(300);
        }
        assertEquals(0, events.size());
    }
}
