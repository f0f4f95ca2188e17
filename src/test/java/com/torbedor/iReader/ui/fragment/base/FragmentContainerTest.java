/*
 * Tests the launcher's FragmentContainer taken from ActivityMain. One test registers pre-draw
 * listeners and draws twice. It expects pending listeners to run once each, newest first, with
 * removed ones skipped and a listener added during the run taking part in the same pass. The other
 * test expects edit mode to turn scrolling off and make the container intercept moves.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.ui.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentContainerTest {

    @Test
    public void launcherContainerRunsPendingPreDrawListenersOnceLastAddedFirst() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        FragmentContainer container = main.findViewById(R.id.main_container);
        List<String> ran = new ArrayList<>();
        ViewTreeObserver.OnPreDrawListener dropped = () -> ran.add("dropped");
        container.addPreDrawListener(() -> ran.add("a"));
        container.addPreDrawListener(dropped);
        container.addPreDrawListener(() -> {
            ran.add("b");
            container.addPreDrawListener(() -> ran.add("added while drawing"));
            // Returning false is expected not to stop the remaining listeners, since a still runs
            // afterwards.
            return false;
        });
        container.removePreDrawListener(dropped);

        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Drawing a second time shows each listener ran only once, because nothing is repeated in
        // the list.
        container.draw(canvas);
        container.draw(canvas);
        assertEquals("[b, added while drawing, a]", ran.toString());
    }

    @Test
    public void inEditModeTheContainerKeepsDragsFromItsPage() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        FragmentContainer container = main.findViewById(R.id.main_container);
        // A lone MOVE at (5, 5) with no earlier DOWN is enough for the intercept check.
        MotionEvent move = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 5, 5, 0);
        container.setEditMode(true);
        assertFalse(container.isScrollable());
        // In edit mode the container keeps the move for itself, so its page never gets the drag.
        assertTrue(container.onInterceptTouchEvent(move));
        container.setEditMode(false);
        assertFalse(container.onInterceptTouchEvent(move));
    }
}
