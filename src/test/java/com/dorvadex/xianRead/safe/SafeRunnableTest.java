/*
 * Checks that SafeHandlerCallback and SafeRunnable swallow runtime exceptions from a wrapped
 * handler or task, so later messages and posts on the same main looper still run. Everything is
 * queued first, then run in queue order by draining the looper.
 */
package com.dorvadex.xianRead.safe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class SafeRunnableTest {

    @Test
    public void runtimeFaultsOfTasksAndMessagesAreSwallowedAndTheLooperGoesOn() {
        List<Integer> handled = new ArrayList<>();
        Handler target = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) throw new IllegalStateException("bad message");
                handled.add(msg.what);
            }
        };
        // Messages sent to safe pass through SafeHandlerCallback to target's handleMessage, so
        // message 1 throws inside the wrapper.
        Handler safe = new Handler(Looper.getMainLooper(), new SafeHandlerCallback(target));
        safe.sendEmptyMessage(1);
        safe.sendEmptyMessage(2);
        safe.post(new SafeRunnable(() -> {
            throw new IllegalArgumentException("bad task");
        }));
        safe.post(new SafeRunnable(() -> handled.add(3)));
        ShadowLooper.idleMainLooper();
        // Message 1 never reaches the list because it threw, and the failing task leaves no trace;
        // messages 2 and 3 still ran in queue order.
        assertEquals(List.of(2, 3), handled);

        // AssertionError is an Error, not a RuntimeException, and it still escapes run.
        assertThrows(AssertionError.class, () -> new SafeRunnable(() -> {
            throw new AssertionError("errors still propagate");
        }).run());
    }
}
