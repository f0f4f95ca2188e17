/*
 * Tests what ActivityBase gives each screen. It registers as APP's current activity and handler
 * while alive and clears both on destroy. It keeps the foreground flag, a translucent status bar,
 * a night shade and a swipe-right back gesture. swipe() dispatches a three-event drag. Whether
 * that finishes the activity depends on start x, distance, slope, the fragment's enableGesture,
 * the global scroll-to-right switch and setGuestureEnable.
 */
package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.ActivityTestJie;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

    /**
     * Both switches are global APP state, so they are restored after each test to keep one test's
     * setting out of the next.
     */
    @After
    public void reset() {
        APP.setNightMode(false);
        APP.setEnableScrollToRight(false);
    }

    @Test
    public void launcherIsInFrontWithTranslucentBarNightShadeAndNoBackGesture() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        assertSame(main, APP.getCurrActivity());
        assertSame(main.getHandler(), APP.getCurrHandler());
        assertTrue(APP.sIsFontground);
        // Checks just the translucent-status bit within the window flags.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);

        APP.setNightMode(true);
        // The shade is found as the decor view's last child; 0x99000000 is black with alpha 0x99.
        View shade = lastChild(main);
        assertEquals(View.VISIBLE, shade.getVisibility());
        assertEquals(0x99000000, ((ColorDrawable) shade.getBackground()).getColor());
        APP.setNightMode(false);
        assertEquals(View.GONE, shade.getVisibility());

        // ActivityMain stays open on the same edge swipe that finishes HostActivity in the next
        // test.
        swipe(main, 2, 300, 10);
        assertFalse(main.isFinishing());

        // Stopping alone clears the foreground flag; destroying is what clears the current
        // activity and handler.
        controller.pause().stop();
        assertFalse(APP.sIsFontground);
        controller.destroy();
        assertNull(APP.getCurrActivity());
        assertNull(APP.getCurrHandler());
    }

    @Test
    public void edgeSwipeGoesBackThroughTheFragmentsBackInterception() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostActivity.Page page = host.show(new HostActivity.Page());
        swipe(host, 2, 300, 10);
        assertTrue(host.isFinishing());
        // After the back goes through, the page's back-pressed callback reports enabled.
        assertTrue(page.backInterceptionOn());
    }

    @Test
    public void backGestureNeedsTheEdgeOrAPagerAtItsFirstPageAndAWillingFragment() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostActivity.Page page = host.show(new HostActivity.Page());
        swipe(host, 100, 310, 0);      // from the middle
        swipe(host, 2, 60, 0);         // too short
        swipe(host, 2, 200, 150);      // too steep
        assertFalse(host.isFinishing());

        // enableGesture false blocks a swipe that would otherwise qualify.
        page.gesture = false;
        swipe(host, 2, 300, 0);
        assertFalse(host.isFinishing());

        page.gesture = true;
        APP.setEnableScrollToRight(true);  // a pager at its first page
        // The mid-screen start that failed above now finishes the activity, only because the pager
        // switch is on.
        swipe(host, 100, 310, 0);
        assertTrue(host.isFinishing());
    }

    @Test
    public void adTestPageTakesTheFrontWithItsHandlerAndGoesBackOnAnEdgeSwipe() {
        ActivityTestJie page = Robolectric.buildActivity(ActivityTestJie.class).setup().get();
        // This activity's own handler becomes APP's current one.
        assertSame(page.getHandler(), APP.getCurrHandler());
        swipe(page, 2, 300, 10);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withTheGestureSwitchedOffNoSwipeGoesBack() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.setGuestureEnable(false);
        // An edge swipe with no vertical drift still does nothing once the gesture is switched
        // off.
        swipe(host, 2, 300, 0);
        assertFalse(host.isFinishing());
    }

    /**
     * Depends on the night shade being the last view added to the decor view.
     */
    private static View lastChild(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    /**
     * Sends DOWN at (fromX, 200), MOVE at the midpoint and UP at (toX, 200 + dy), 10 ms apart. For
     * example, swipe(a, 2, 300, 10) moves 298 px right and 10 down in 20 ms. Idling afterwards
     * runs any finish work that was posted.
     */
    static void swipe(Activity activity, float fromX, float toX, float dy) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200 + dy / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
