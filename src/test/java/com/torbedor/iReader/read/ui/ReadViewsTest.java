/*
 * Exercises several reader views and helpers, each in its own test: the ad test page, the render
 * surface's size relay, the zoom-view base class, the gallery's page indicator, the IO task helper
 * and the chapter-end swipe. Views are built in a started Activity and driven by direct layout,
 * draw and touch calls, with captured callbacks checked afterwards.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.read.ui.chapterend.CustomTouchFrameLayout;
import com.torbedor.iReader.read.ui.chapterend.CustomTouchRecyclerView;
import com.torbedor.iReader.ui.window.Listener_Flying;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reader views and helpers. */
@RunWith(RobolectricTestRunner.class)
public class ReadViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theAdTestPageShowsTheAdContainerOfItsSlot() {
        // The ad test page is expected to put exactly one view, its ad container, in the content
        // frame.
        ActivityTestJie page = Robolectric.buildActivity(ActivityTestJie.class).setup().get();
        View content = page.findViewById(android.R.id.content);
        assertEquals(1, ((android.view.ViewGroup) content).getChildCount());
    }

    @Test
    public void theRenderSurfaceRelaysSizesAtOnceBeforeTheBookOpensAndPostedAfter() {
        BookView view = new BookView(activity);
        List<String> sizes = new ArrayList<>();
        view.setRenderListener(new BookView.RenderListener() {
            @Override
            public void onSurfaceCreated() {
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                sizes.add(width + "x" + height);
            }

            @Override
            public void onSurfaceDestroyed() {
            }
        });
        // Before the book opens, a layout change reaches onSurfaceChanged at once with the new
        // width and height.
        view.layout(0, 0, 300, 500);
        assertEquals(List.of("300x500"), sizes);
        // Once the book is marked open, a size change is no longer delivered inline. Only idling
        // the main looper delivers 500x300.
        view.setCallOnJNIEventBookOpenSuccess(true);
        activity.setContentView(view);
        view.layout(0, 0, 500, 300);
        assertEquals(1, sizes.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sizes.contains("500x300"));
    }

    @Test
    public void zoomViewsHaveNoFactoryYet() {
        // createZoomView returns null, so a zoom view can only come from a subclass like the one
        // below.
        assertNull(AbsZoomView.createZoomView(activity, new android.graphics.Point(100, 100)));
        AbsZoomView zoom = new AbsZoomView(activity) {
            @Override
            public String convertPath(String path) {
                return path + ".jpg";
            }

            @Override
            public boolean canHandle(String path) {
                return path.endsWith(".cbz");
            }

            @Override
            public void run() {
            }
        };
        // The listener interface is implemented with no methods of its own, so it must need none
        // to be overridden.
        zoom.setListener_Zoom(new ZoomListener() {
        });
        assertTrue(zoom.canHandle("a.cbz"));
        // AbsZoomView extends ImageView directly.
        assertEquals(ImageView.class, AbsZoomView.class.getSuperclass());
    }

    @Test
    public void theGalleryDrawsThePageNumberOverItsPages() {
        GalleryRelativeLayout gallery = new GalleryRelativeLayout(activity);
        // Page 3 of 10 is drawn as "3 / 10", with a space on each side of the slash.
        gallery.setPageInfo(3, 10);
        gallery.setIndicatorVisible(true);
        gallery.layout(0, 0, 400, 600);
        List<String> texts = new ArrayList<>();
        // Only this drawText overload is captured. Text drawn through any other overload would not
        // be seen.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        gallery.draw(canvas);
        assertEquals(List.of("3 / 10"), texts);
        // With the indicator hidden, the second draw adds no text, so the count stays at 1.
        gallery.setIndicatorVisible(false);
        gallery.draw(canvas);
        assertEquals(1, texts.size());
    }

    @Test
    public void aTaskRunsOffTheMainThreadAndItsResultComesBackOnIt() throws Exception {
        AtomicReference<String> worker = new AtomicReference<>();
        AtomicReference<String> result = new AtomicReference<>();
        // The first lambda runs on a worker thread and returns the value the second lambda
        // receives. That second lambda checks whether it runs on the main looper.
        HandleTaskInIO.INSTANCE.handleTaskInIOWithResult(() -> {
            worker.set(Thread.currentThread().getName());
            return "done";
        }, value -> result.set(value + " on " + (Looper.myLooper() == Looper.getMainLooper())));
        com.torbedor.iReader.core.download.Waits.until(() -> result.get() != null);
        assertEquals("done on true", result.get());
        // The worker's thread name must differ from the test thread's.
        assertFalse(worker.get().equals(Thread.currentThread().getName()));
    }

    /**
     * Builds a touch event at the current uptime with no meta state, stamped with the same down
     * and event time.
     */
    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void aHorizontalSwipeAtTheChapterEndTurnsThePage() {
        CustomTouchRecyclerView list = new CustomTouchRecyclerView(activity);
        List<String> flings = new ArrayList<>();
        list.setFlyingListener(new Listener_Flying() {
            @Override
            public void onFlyingRight() {
                flings.add("right");
            }

            @Override
            public void onFlyingLeft() {
                flings.add("left");
            }
        });
        // The first gesture moves left from x 200 to 60 while y drifts by 6 pixels. The move at x
        // 100 must be intercepted, and the whole gesture reports one left fling.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 100));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 105));
        assertTrue(list.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 105)));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 60, 106));
        // The second gesture goes mostly down: x moves 3 pixels and y moves 200. It must report no
        // fling.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 102, 200));
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 103, 300));
        assertEquals(List.of("left"), flings);

        CustomTouchFrameLayout frame = new CustomTouchFrameLayout(activity);
        // The frame has no listener, and the down event only needs to pass through without
        // throwing.
        frame.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
    }
}
