/*
 * Subclasses SearchListView in an Activity and records which load callback fires on each
 * over-scroll. The direction comes from the sign of the scroll offset, or, when the offset is 0,
 * from the finger's drag. It then checks the selection round-trip.
 */
package com.torbedor.iReader.read.Search;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** In-book search results load more past either end. */
@RunWith(RobolectricTestRunner.class)
public class SearchListViewTest {

    @Test
    public void overScrollLoadsForwardOrBackByItsDirection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> loads = new ArrayList<>();
        SearchListView list = new SearchListView(activity) {
            void overScroll(int y) {
                onOverScrolled(0, y, false, true);
            }
        };
        list.setSearchListViewListener(new SearchListView.OnLoadListener() {
            @Override
            public void onLoadForward() {
                loads.add("forward");
            }

            @Override
            public void onLoadBack() {
                loads.add("back");
            }
        });
        // A positive scrollY asks for the forward page and a negative one for the back page.
        list.onOverScrolled(0, 30, false, true);
        list.onOverScrolled(0, -30, false, true);
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 300 to y 420, a downward drag of 120 pixels. With an offset of
        // 0, that drag alone makes the next over-scroll load back.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 420, 0));
        list.onOverScrolled(0, 0, false, true);
        assertEquals(List.of("forward", "back", "back"), loads);
        // No over-scroll in this run sets the bottom flag.
        assertFalse(list.hasReachedBottom());
        // The cast picks the overload that takes an Object, and getSelection must return that same
        // string.
        list.setSelection((Object) "第3处");
        assertEquals("第3处", list.getSelection());
    }
}
