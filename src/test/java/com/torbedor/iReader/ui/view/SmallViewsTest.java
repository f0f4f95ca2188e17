/*
 * One test renders three small custom views off-screen and checks their pixels or sizes: a layout
 * with one rounded corner, an icon that tints while pressed, and a text view that fits its height
 * to whole lines. place gives a view an exact size without a parent layout pass, and draw paints
 * it into an ARGB bitmap for pixel reads.
 */
package com.torbedor.iReader.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.UI.UIDownloadIconImageView;
import com.torbedor.iReader.setting.ui.RoundLinearLayout;
import com.torbedor.iReader.ui.view.quitread.CustomTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The rounded layout, the pressed icon, the height-fitted text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallViewsTest {

    @Test
    public void roundedCornersPressedOverlayAndFittedHeight() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        RoundLinearLayout round = new RoundLinearLayout(activity);
        // Only the top-left corner is cut, at radius 30, so pixel (1,1) must be fully transparent,
        // while (98,1), in the square top-right corner, keeps the child's red.
        round.setCornerRadius(30, RoundLinearLayout.CORNER_TOP_LEFT);
        View fill = new View(activity);
        fill.setBackgroundColor(Color.RED);
        round.addView(fill, new ViewGroup.LayoutParams(100, 100));
        place(round, 100, 100);
        Bitmap drawn = draw(round);
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
        assertEquals(Color.RED, drawn.getPixel(98, 1));

        UIDownloadIconImageView icon = new UIDownloadIconImageView(activity);
        icon.setBackgroundColor(Color.WHITE);
        place(icon, 40, 40);
        long t = SystemClock.uptimeMillis();
        // A DOWN at the centre must change the drawn pixel from the white background, and the UP
        // 50ms later must restore it.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertNotEquals(Color.WHITE, draw(icon).getPixel(20, 20));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(Color.WHITE, draw(icon).getPixel(20, 20));

        CustomTextView text = new CustomTextView(activity);
        root.addView(text, new FrameLayout.LayoutParams(200, 10));
        // The view first gets a fixed 200x10 size, and fitHeightToText then writes its new height
        // into the layout params.
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 200, 10);
        text.setTextSize(20);
        text.setMaxLines(3);
        text.setText("第一段第一段第一段第一段第一段第一段第一段第一段\n第二段");
        float line = text.getLineHeight(true);
        // With a 1000px limit the height stops at maxLines, which is 3 lines. With a limit of 2.5
        // lines it drops to 2, so only whole lines are kept, within 1px.
        text.fitHeightToText(1000);
        assertEquals(3 * line, text.getLayoutParams().height, 1);
        text.fitHeightToText((int) (2.5f * line));
        assertEquals(2 * line, text.getLayoutParams().height, 1);
    }

    private static void place(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
