/*
 * Draws night-shadow views into a 40×40 bitmap over white and reads the centre pixel to tell
 * whether a shade was drawn. APP.setNightMode turns the shade on or off. NightShadowFrameLayout
 * also fades the change with startNightAnim and can be switched off with setSwitch. day() resets
 * night mode after each test because the mode is app-wide.
 */
package com.torbedor.iReader.View.box;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The night shade over the reader's views, switched by the app's night mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightShadowTest {

    @After
    public void day() {
        APP.setNightMode(false);
    }

    /** The view drawn over white, and the pixel at its middle. */
    public static int drawn(View view) {
        // Measures and lays out at exactly 40 by 40, so the view has a size even when it is not
        // attached, and (20, 20) is its centre.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting white first keeps the centre pixel white when nothing is drawn, and lets any
        // shade show as darkening.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap.getPixel(20, 20);
    }

    @Test
    public void theFrameShadesItsChildrenAtNightAndFadesOnASwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NightShadowFrameLayout frame = new NightShadowFrameLayout(activity);
        frame.addView(new View(activity));
        activity.setContentView(frame);
        assertEquals(Color.WHITE, drawn(frame));

        APP.setNightMode(true);
        int shaded = drawn(frame);
        // At night the centre's red channel drops from 255 to about 102, within 1.
        assertEquals(102, Color.red(shaded), 1);
        // Switching to night mode also turns the window's navigation bar black.
        assertEquals(Color.BLACK, activity.getWindow().getNavigationBarColor());

        APP.setNightMode(false);
        // Right after the switch the shade is still full, because the fade has not moved on. 300
        // ms of looper time lets it finish.
        frame.startNightAnim(false);
        assertEquals(102, Color.red(drawn(frame)), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Color.WHITE, drawn(frame));

        // With the switch off, turning night mode on no longer shades the frame.
        frame.setSwitch(false);
        APP.setNightMode(true);
        assertEquals(Color.WHITE, drawn(frame));
    }

    @Test
    public void shadedViewsDarkenOnlyAtNight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Five shaded view types. Each is checked on its own, with its class name as the assertion
        // message.
        View[] views = {new NightShadowView(activity), new NightShadowImageView(activity), new NightShadowTextView(activity),
                new NightShadowRoundImageView(activity), new NightShadowLinearLayout(activity, null)};
        for (View view : views) {
            assertEquals(view.getClass().getSimpleName(), Color.WHITE, drawn(view));
        }
        APP.setNightMode(true);
        for (View view : views) {
            assertEquals(view.getClass().getSimpleName(), 102, Color.red(drawn(view)), 1);
        }
    }
}
