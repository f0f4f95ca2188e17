/*
 * Checks CatgImageView's click rule with hand-made touch events on a 300x300 tile. A press within
 * PreferenceDimens.EDGE_SLOP of the edge is not handled, and a release far from the press or on
 * the edge does not click. Only the small move from (150,150) to (152,151) counts.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CatgImageViewTest {

    /**
     * Sends one event straight to onTouchEvent, bypassing dispatch, and recycles it afterwards
     * even if the handler throws.
     */
    static boolean touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        try {
            return v.onTouchEvent(e);
        } finally {
            e.recycle();
        }
    }

    @Test
    public void onlyATapAwayFromTheEdgesThatBarelyMovesClicksTheTile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CatgImageView tile = new CatgImageView(activity);
        // Laying out the tile gives it the bounds that the edge checks measure against.
        tile.layout(0, 0, 300, 300);
        AtomicInteger clicks = new AtomicInteger();
        tile.setOnClickListener(v -> clicks.incrementAndGet());
        int edge = PreferenceDimens.EDGE_SLOP;

        assertFalse("pressed on the edge", touch(tile, MotionEvent.ACTION_DOWN, edge, 150));
        touch(tile, MotionEvent.ACTION_DOWN, 150, 150);
        touch(tile, MotionEvent.ACTION_UP, 152, 151);
        touch(tile, MotionEvent.ACTION_DOWN, 150, 150);
        assertFalse("moved away", touch(tile, MotionEvent.ACTION_UP, 250, 150));
        touch(tile, MotionEvent.ACTION_DOWN, 290 - edge, 150);
        assertFalse("released on the edge", touch(tile, MotionEvent.ACTION_UP, 300 - edge, 150));
        assertEquals(1, clicks.get());
    }
}
