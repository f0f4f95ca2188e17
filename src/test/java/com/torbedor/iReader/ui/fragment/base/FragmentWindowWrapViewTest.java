/*
 * Puts a FragmentWindowWrapView holding one touchable child into an activity and checks three
 * behaviours in turn. The wrapper should consume a touch without passing it to the child, and it
 * should dim what it draws while night mode is on. After detachFromParent it should have no
 * children and ignore forceLayout.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fragment wrapper swallows touches, dims at night and freezes once detached. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentWindowWrapViewTest {

    @Test
    public void touchesStopHereNightDimsAndADetachedWrapperIgnoresLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        FragmentWindowWrapView wrap = new FragmentWindowWrapView(activity);
        View child = new View(activity);
        boolean[] touched = {false};
        // The listener flips the flag only if the child ever sees the event.
        child.setOnTouchListener((v, e) -> touched[0] = true);
        wrap.addView(child);
        parent.addView(wrap);
        activity.setContentView(parent);

        long t = SystemClock.uptimeMillis();
        assertTrue(wrap.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertFalse(touched[0]);

        // Night mode is app-wide state, so it is switched off again straight after the check.
        APP.setNightMode(true);
        // NightShadowTest.drawn renders the wrapper, and with night mode on a red channel of 102,
        // give or take 1, is expected.
        assertEquals(102, Color.red(com.torbedor.iReader.View.box.NightShadowTest.drawn(wrap)), 1);
        APP.setNightMode(false);

        wrap.detachFromParent();
        assertEquals(0, wrap.getChildCount());
        // Once the wrapper is detached it is expected to leave the layout-requested flag clear,
        // even after forceLayout.
        wrap.forceLayout();
        assertFalse(wrap.isLayoutRequested());
    }
}
