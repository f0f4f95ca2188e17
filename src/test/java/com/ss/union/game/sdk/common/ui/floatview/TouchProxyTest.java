/*
 * Feeds synthetic MotionEvents through TouchProxy.handleTouch for a plain View and records what
 * the TouchListener and the view's click listener see. touch builds each event at y 100 with a
 * given x, down time and event time. The tests check that a one-pixel wiggle still counts as a tap
 * that clicks, that a real drag reports moves as deltas and does not click, and that a drag ended
 * by ACTION_CANCEL does not stop the next tap from clicking.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TouchProxyTest {
    final List<String> events = new ArrayList<>();
    final View view = new View(RuntimeEnvironment.getApplication());
    final TouchProxy proxy = new TouchProxy(new TouchProxy.TouchListener() {
        public void onDown(int x, int y) { events.add("down " + x + "," + y); }
        public void onMove(int x, int y, int dx, int dy) { events.add("move " + dx + "," + dy); }
        public void onUp(int x, int y) { events.add("up " + x + "," + y); }
    });

    void touch(int action, int x, long downTime, long time) {
        // Each event shares its gesture's down time; the final argument is a meta state of 0.
        proxy.handleTouch(view, MotionEvent.obtain(downTime, time, action, x, 100, 0));
    }

    @Test
    public void tapClicksAndDragMovesWithoutClicking() {
        view.setOnClickListener(v -> events.add("click"));
        touch(MotionEvent.ACTION_DOWN, 100, 0, 0);
        // A 1 px move produces no onMove entry, and the gesture still ends in a click.
        touch(MotionEvent.ACTION_MOVE, 101, 0, 50);
        touch(MotionEvent.ACTION_UP, 101, 0, 100);
        assertEquals(Arrays.asList("down 100,100", "up 101,100", "click"), events);

        events.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 1000, 1000);
        touch(MotionEvent.ACTION_MOVE, 200, 1000, 1050);
        touch(MotionEvent.ACTION_MOVE, 230, 1000, 1100);
        touch(MotionEvent.ACTION_UP, 230, 1000, 1150);
        // Moves are reported relative to the previous position: 100 to 200 gives dx 100, then 200
        // to 230 gives 30. The up after a drag fires no click.
        assertEquals(Arrays.asList("down 100,100", "move 100,0", "move 30,0", "up 230,100"), events);
    }

    @Test
    public void tapAfterACancelledDragStillClicks() {
        view.setOnClickListener(v -> events.add("click"));
        touch(MotionEvent.ACTION_DOWN, 100, 0, 0);
        touch(MotionEvent.ACTION_MOVE, 200, 0, 50);
        touch(MotionEvent.ACTION_CANCEL, 200, 0, 100);

        // The cancelled gesture's entries are discarded; the tap that follows must click as if no
        // drag had happened.
        events.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 1000, 1000);
        touch(MotionEvent.ACTION_UP, 100, 1000, 1100);
        assertEquals(Arrays.asList("down 100,100", "up 100,100", "click"), events);
    }
}
