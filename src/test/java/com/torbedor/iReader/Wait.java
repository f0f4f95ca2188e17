package com.torbedor.iReader;

import android.os.Looper;

import com.torbedor.iReader.account.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a user of the test's own; running the main looper until a condition holds (for at most 10 s). */
public final class Wait {

    /**
     * Signs in a user of its own (the account and the server stand-in outlive a test), so that no other test's state
     * is seen; the test logs out after.
     */
    public static String signInNewUser() throws JSONException {
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        Account.getInstance().loadFromJson(new JSONObject().put("name", name).put("token", "t" + name));
        return name;
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
