/*
 * Checks that the initInner body of an AppInitializer runs once, however many times and from
 * however many threads initialize is called. The holder's shared initializer is called twice. A
 * counting subclass is called from four threads at once and then once more.
 */
package com.dorvadex.xianRead.provider;

import android.app.Application;

import com.dorvadex.xianRead.init.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerHolderTest {

    /**
     * Counts calls to initInner so the test can see how often initialize let a call through.
     */
    static class Counting extends AppInitializer {
        final AtomicInteger runs = new AtomicInteger();

        @Override
        protected void initInner(Application app) {
            runs.incrementAndGet();
        }
    }

    @Test
    public void startUpInitializersRunOnceHoweverOftenTheScreensAsk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The holder's initializer is only checked to accept a second call without throwing.
        AppInitializerHolder.INSTANCE.getAppInitializer().initialize(app);
        AppInitializerHolder.INSTANCE.getAppInitializer().initialize(app);

        Counting http = new Counting();
        Thread[] screens = new Thread[4];
        for (int i = 0; i < screens.length; i++) {
            screens[i] = new Thread(() -> http.initialize(app));
            screens[i].start();
        }
        for (Thread t : screens) {
            // Joining every thread before the last call and the assertion makes sure all four
            // calls have finished.
            t.join();
        }
        http.initialize(app);
        assertEquals(1, http.runs.get());
    }
}
