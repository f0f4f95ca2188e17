/*
 * Runs ReserveDeleter against a locally started AppServer with a signed-in account and checks what
 * reaches its DeleteCallback. The callback turns code, book id and tag into one string and adds it
 * to a bounded queue, so the test thread can wait up to ten seconds for each result in turn. The
 * account is logged out at the end so later tests start signed out.
 */
package com.dorvadex.xianRead.cloud;

import com.torbedor.iReader.account.Account;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReserveDeleterTest {

    @Test
    public void aDeletedReservationReportsTheServersSuccessWithTheCallersTag() throws Exception {
        AppServer.start();
        Account.getInstance().loadFromJson(new JSONObject().put("name", "reserve-deleter").put("token", "t"));
        BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        ReserveDeleter.DeleteCallback callback = (code, bookId, tag) -> results.add(code + " " + bookId + " " + tag);

        new ReserveDeleter("r1", "k1001", "row3").deleteReserve(callback);
        // The first constructor argument comes back as bookId and the third as tag; the second
        // argument does not appear in the result.
        assertEquals("0 r1 row3", results.poll(10, TimeUnit.SECONDS));
        new ReserveDeleter("", "k1002", "row4").deleteReserve(callback);
        // An empty first argument still yields code 0, and the string has two spaces because the
        // book id is empty.
        assertEquals("0  row4", results.poll(10, TimeUnit.SECONDS));
        Account.getInstance().logout();
    }
}
