/*
 * Robolectric tests, run with native graphics, that host each floating view in a FrameLayout set
 * as the content of a fresh ActivityBase and drive it through clicks, setters and main-looper
 * time. open rebuilds the activity and root before every test, so no view carries over between
 * tests. run advances the looper clock so delayed work fires, while texts, draw and count turn the
 * view tree, its pixels and the captured log into values the asserts compare.
 */
package com.torbedor.iReader.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.Wait;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.task.TaskFloatInfo;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.window.WindowVideoRecBookList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Floats over the reader, tag chips, the shape view, the ball loading animation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatViewsTest {

    private ActivityBase activity;
    private FrameLayout root;

    @Before
    public void open() {
        // setup() moves the activity through create, start and resume, so it can take content and
        // lay it out.
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Advances the paused main looper by ms and runs every message due in that span, so run(50)
     * fires a 50ms delay but leaves a 200ms one pending.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void backToLastBookPillShowsCountsDownAndHides() {
        BackLastBookFloatLayout pill = new BackLastBookFloatLayout(activity);
        root.addView(pill, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every callback appends to one list, so the assert checks the order of calls as well as
        // which ones happened.
        final List<String> heard = new ArrayList<>();
        pill.setOnClickEventListener(new BackLastBookFloatLayout.OnFloatClickListener() {
            @Override
            public void onLastBookClick() {
                heard.add("open");
            }

            @Override
            public void trackClick(String position) {
                heard.add(position);
            }

            @Override
            public void hideFloat() {
                heard.add("hide");
            }
        });
        pill.setBookName("三体");
        assertTrue(texts(pill).contains("三体"));
        // Going by the expected list, a click on child 0 calls hideFloat, then onLastBookClick,
        // then trackClick with its position text, and a click on child 1 calls hideFloat and then
        // trackClick.
        pill.getChildAt(0).performClick();
        pill.getChildAt(1).performClick();
        assertEquals(Arrays.asList("hide", "open", "返回上一本书", "hide", "关闭"), heard);
        // shown, then its countdown runs out and it shrinks away
        pill.setAutoHideDelay(200);
        pill.show();
        // 50ms into a 200ms delay the pill must still be visible, and the test passes only once
        // its horizontal scale later reaches exactly 0.
        run(50);
        assertEquals(View.VISIBLE, pill.getVisibility());
        Wait.until(() -> pill.getScaleX() == 0f);
    }

    @Test
    public void taskFloatShowsItsTextsAndTellsWhenClosed() {
        TaskFloatLayout task = new TaskFloatLayout(activity);
        root.addView(task, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TaskFloatInfo.Content content = new TaskFloatInfo.Content();
        content.title = "再读5分钟";
        content.subtitle = "领30金币";
        task.bindData(content);
        // A one-element array lets the lambda record the call, since Java lambdas capture only
        // effectively final locals.
        final boolean[] hidden = {false};
        task.setOnHidedListener(() -> hidden[0] = true);
        assertTrue(texts(task).containsAll(Arrays.asList("再读5分钟", "领30金币")));
        task.setDisplayDuration(200);
        task.show();
        // Same timing as the pill: still visible at 50ms of 200ms, after which the hidden listener
        // must fire with the scale back at 0 within 0.01.
        run(50);
        assertEquals(View.VISIBLE, task.getVisibility());
        Wait.until(() -> hidden[0]);
        assertEquals(0f, task.getScaleX(), 0.01f);
    }

    @Test
    public void tagChipsReportExposureOnceAndOpenTheirPage() {
        VideoRecTagsLayout tags = new VideoRecTagsLayout(activity);
        root.addView(tags);
        WindowVideoRecBookList.TagItem tag = new WindowVideoRecBookList.TagItem();
        tag.name = "悬疑";
        tag.id = "t9";
        tag.url = "https://example.invalid/tag/t9";
        tags.setTags(Arrays.asList(tag));
        // The same list is set twice, yet exactly one show_label line is expected in the MineRely
        // log, so exposure is reported once.
        tags.setTags(Arrays.asList(tag));
        assertEquals(Arrays.asList("相关推荐:", "#悬疑"), texts(tags));
        assertEquals(1, count("MineRely", "show_label"));
        tags.getChildAt(1).performClick();
        // The chip click must start an activity whose intent data is the tag's url, and it must
        // log one click_label line.
        assertEquals(tag.url, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, count("MineRely", "click_label"));
        tags.setTags(null);
        assertEquals(View.GONE, tags.getVisibility());
    }

    @Test
    public void ballsMoveWhileLoadingAndTheShapeViewKeepsItsRatio() {
        BallLoadingLayout loading = new BallLoadingLayout(activity);
        root.addView(loading, new FrameLayout.LayoutParams(300, 60));
        // Lets the posted layout pass run so the child has a size, because Bitmap.createBitmap
        // throws on a zero width or height.
        run(20);
        loading.startLoading();
        Bitmap first = draw(loading.getChildAt(0));
        run(300);
        // Two renders 300ms apart must differ, which shows the balls animate after startLoading.
        assertFalse(first.sameAs(draw(loading.getChildAt(0))));
        assertTrue(loading.getChildAt(0) instanceof BallProgressBar);

        AspectRatioShapeView cover = new AspectRatioShapeView(activity);
        cover.setAspectRatio(0.75f);
        root.addView(cover, new FrameLayout.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
        run(20);
        // A ratio of 0.75 on a width of 120 gives 120 / 0.75 = 160, so the ratio is width over
        // height.
        assertEquals(160, cover.getHeight());
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Collects texts depth-first in child order; a TextView counts only when VISIBLE, while a
     * group is searched whatever its own visibility.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Counts the entries under tag whose message contains text, each entry at most once; ShadowLog
     * keeps every line logged during the test.
     */
    private static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
