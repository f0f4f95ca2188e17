package com.torbedor.iReader.View.box;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A layout request that no layout pass serves is handed to the first ancestor not waiting for one. */
@RunWith(RobolectricTestRunner.class)
public class BookBrowserFrameLayoutTest {

    /** A parent that takes a layout request without passing it on (a request lost on the way). */
    static class Swallowing extends FrameLayout {
        int requests;

        Swallowing(Activity activity) {
            super(activity);
        }

        @Override
        public void requestLayout() {
            requests++;
        }
    }

    @Test
    public void aLostRequestIsRepeatedAtTheParentAfter100ms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Swallowing parent = new Swallowing(activity);
        BookBrowserFrameLayout page = new BookBrowserFrameLayout(activity);
        parent.addView(page);
        int before = parent.requests;

        page.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(parent.requests > before + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(parent.requests > before + 1);

        int served = parent.requests;
        page.requestLayout();
        page.layout(0, 0, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(parent.requests <= served + 1);
    }
}
