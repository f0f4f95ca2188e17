/*
 * Exercises several custom views under Robolectric's native graphics mode, so that drawing into a
 * Bitmap gives real pixels. Before each test a fresh ActivityBase hosts a FrameLayout root, and
 * views are added to it. run advances the main looper so that layout, posted work and animations
 * can proceed. Results are read from listeners, popup windows, drawables and drawn pixels. Four
 * tests cover the title bar, the pager, the themed image with the avatar, and the ball drawable.
 */
package com.torbedor.iReader.ui.extension.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The title bar, the pager, the themed image, the round avatar, the ball drawable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtensionViewsTest {

    private ActivityBase activity;
    /**
     * The root is the content view, so views added to it are attached and get a size.
     */
    private FrameLayout root;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Advances the main looper clock by ms, running the posted messages and animation frames that
     * fall due by then.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void titleBarShowsTitlesIconsRightViewsAndDropDown() {
        ZYTitleBar bar = new ZYTitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.plugin_title_color, "#ff112233").build());
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        bar.setTitleText("书架");
        bar.setSmallTitleText("共12本");
        assertEquals(0xff112233, bar.getTitleText().getCurrentTextColor());
        final boolean[] back = {false};
        bar.setIcon(R.drawable.ic_close_float2);
        bar.setIconOnClickListener(v -> back[0] = true);
        bar.getmLeftIconView().performClick();
        assertTrue(back[0]);
        TextView right = new TextView(activity);
        right.setText("编辑");
        bar.addRightView(right);
        // The right view is expected to sit in a container that becomes visible once a view is
        // added to it.
        assertEquals(View.VISIBLE, ((View) right.getParent()).getVisibility());
        bar.setTitleTextDropDown(new TextView(activity));
        // Lets posted layout work run before the title is tapped to open the drop-down.
        run(20);
        // With a drop-down set, tapping the title is expected to show a PopupWindow, and
        // hideWindow to dismiss it.
        bar.getTitleText().performClick();
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        bar.hideWindow();
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void pagerTellsWhenASwipePassesItsFirstPageAndCanBeLocked() {
        ZYViewPager pager = new ZYViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(400, 400));
        run(20);
        // A DOWN at x=100 followed by a MOVE to 160 is a 60-pixel swipe to the right on the first
        // page, after which APP is expected to allow scrolling to the right.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, 100, 0));
        assertTrue(APP.isEnableScrollToRight());
        // With scrolling locked, onTouchEvent is expected to consume nothing and return false.
        pager.setCanScroll(false);
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0)));
    }

    @Test
    public void themedImageTakesItsAttributesAndAvatarFadesTheLoadedImageIn() {
        ImageView_EX_TH image = new ImageView_EX_TH(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.theme_image, "@drawable/ic_notice")
                .addAttribute(R.attr.theme_background, "@drawable/bg_water_wave_rectangle").build());
        // Both attributes are applied in the constructor, and setTheme applies them again while
        // keeping the image set.
        assertNotNull(image.getDrawable());
        assertNotNull(image.getBackground());
        image.setTheme();
        assertNotNull(image.getDrawable());

        AnimateCircleImageView avatar = new AnimateCircleImageView(activity);
        root.addView(avatar, new FrameLayout.LayoutParams(80, 80));
        run(20);
        // The default bitmap is set first, and passing true with the loaded bitmap asks for a
        // fade-in.
        avatar.setDefBitmap(R.drawable.ic_notice);
        Bitmap loaded = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        loaded.eraseColor(Color.BLUE);
        avatar.setImageBitmap(loaded, true);
        // No animation frame has run yet, so the centre shows the colour drawn before the fade
        // instead of the loaded blue.
        assertEquals(Color.rgb(0xe8, 0x55, 0x4d), centre(avatar));
        // 400 ms is expected to cover the whole fade, leaving the loaded blue at the centre.
        run(400);
        assertEquals(Color.BLUE, centre(avatar));
        // Pixel (1, 1) lies outside the circle inscribed in the 80×80 view, so it stays
        // transparent.
        assertEquals(0, Color.alpha(pixel(avatar, 1, 1)));
    }

    @Test
    public void ballDrawableMovesWhileAnimating() {
        BallProgressBarDrawable drawable = new BallProgressBarDrawable();
        // The 200×40 bounds match the bitmaps drawn into, so both frames cover the same area.
        drawable.setBounds(0, 0, 200, 40);
        drawable.startBallAnimation();
        Bitmap first = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(first));
        // 250 ms of looper time lets the animation move on, so the later frame should differ from
        // the first.
        run(250);
        Bitmap later = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(later));
        assertFalse(first.sameAs(later));
    }

    private static int centre(View view) {
        return pixel(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Draws the whole view into a new bitmap of the view's size and reads one ARGB pixel; the view
     * must already be laid out, because a width or height of 0 makes createBitmap throw.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y) | 0;
    }
}
