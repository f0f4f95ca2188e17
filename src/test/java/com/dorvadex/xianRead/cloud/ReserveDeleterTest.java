package com.dorvadex.xianRead.cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class ReserveDeleterTest {

    @Test
    public void aReservationIsDeletedOnceAndTheServersRefusalIsAFailure() throws Exception {
        AppServer.start();
        BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        ReserveDeleter.DeleteCallback callback = (code, bookId, tag) -> results.add(code + " " + bookId + " " + tag);

        new ReserveDeleter("11020", "9787020002207", "row3").deleteReserve(callback);
        assertEquals("0 11020 row3", results.poll(10, TimeUnit.SECONDS));

        new ReserveDeleter("11020", "9787020002207", "row3").deleteReserve(callback);
        String again = results.poll(10, TimeUnit.SECONDS);
        assertNotEquals("0", again.split(" ")[0]);
        assertEquals("11020 row3", again.substring(again.indexOf(' ') + 1));
    }
}
