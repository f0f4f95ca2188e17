/*
 * Exercises the guide's custom views inside a plain Robolectric activity. It covers press feedback
 * on the image and text selectors and the animations started by the rotating icons and the label.
 * Touches go through dispatchTouchEvent so that each view handles them the way it would handle
 * real input.
 */
package com.torbedor.iReader.guide;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The guide's label, pressable image and text, and rotating icons. */
@RunWith(RobolectricTestRunner.class)
public class GuideViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a one-pointer event at (1, 1) with no meta state, using the current uptime as both
     * down time and event time.
     */
    private static MotionEvent touch(int action) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 1, 1, 0);
    }

    @Test
    public void pressedViewsAreTintedAndIconsRotate() {
        ImageViewSelector image = new ImageViewSelector(activity);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertNotNull(image.getColorFilter());
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertNull(image.getColorFilter());
        // With pressing turned off, even a direct setPressed(true) must leave no tint, and the
        // view is expected to be disabled.
        image.setCanPress(false);
        image.setPressed(true);
        assertNull(image.getColorFilter());
        assertFalse(image.isEnabled());

        TextViewSelector text = new TextViewSelector(activity);
        // Read before any touch so the color after release can be compared against it.
        int normal = text.getPaint().getColor();
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertTrue(text.isPressed());
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals(normal, text.getPaint().getColor());

        RotateRefreshImageView refresh = new RotateRefreshImageView(activity);
        refresh.startSpin();
        assertNotNull(refresh.getAnimation());
        RotateMagazineImageView arrow = new RotateMagazineImageView(activity);
        arrow.rotateForward();
        assertNotNull(arrow.getAnimation());

        GuiTextView label = new GuiTextView(activity);
        label.playAnimation(false);
        assertNotNull(label.getAnimation());
    }
}
