/*
 * Builds the listen page's widgets in a plain Activity and drives them directly. The widgets are
 * the tab pager and its adapter, an adapter that wraps another RecyclerView adapter, the
 * sleep-timer grid, the ad-free entry, the seek bar and a time label. That label updates its text
 * without asking the parent for layout unless the new text needs room.
 */
package com.torbedor.iReader.read.TtsNew;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.TtsNew.adapter.TabAdapter;
import com.torbedor.iReader.read.TtsNew.bean.TabBean;
import com.torbedor.iReader.read.TtsNew.ui.view.ExemptAdTimeEnterView;
import com.torbedor.iReader.read.TtsNew.ui.view.NoRequestLayoutTextView;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayerSelectTimingView;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSRecyclerViewAdapter;
import com.torbedor.iReader.read.TtsNew.ui.view.ThumbOffSetSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The listen page's tabs and list adapter, sleep timer, ad-free entry, seek bar and time label. */
@RunWith(RobolectricTestRunner.class)
public class TtsViewsTest {

    /**
     * Each test builds a fresh, fully started Activity to host its views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tabsShowTheirPagesAndTheListAdapterWrapsTheInnerOne() {
        TextView chapters = new TextView(activity), recommend = new TextView(activity);
        // Each TabBean pairs a title with the view shown as that tab's page.
        List<TabBean> tabs = new ArrayList<>(List.of(new TabBean("目录", chapters), new TabBean("推荐", recommend)));
        TabAdapter adapter = new TabAdapter();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        adapter.setTabs(tabs);
        // setTabs runs before setAdapter, so the pager sees both pages from its first pass.
        pager.setAdapter(adapter);
        // Measuring the pager makes it instantiate its pages, which is what attaches the first
        // tab's view to it.
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals("推荐", adapter.getPageTitle(1));
        assertSame(pager, chapters.getParent());

        // The inner adapter numbers its items from 1, so position 2 binds "第3章".
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("第" + (position + 1) + "章");
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        };
        // The wrapper must pass count, view creation and binding through to the adapter it wraps.
        TTSRecyclerViewAdapter wrapper = new TTSRecyclerViewAdapter(inner);
        assertEquals(4, wrapper.getItemCount());
        RecyclerView.ViewHolder holder = wrapper.onCreateViewHolder(new FrameLayout(activity), 0);
        wrapper.onBindViewHolder(holder, 2);
        assertEquals("第3章", ((TextView) holder.itemView).getText().toString());
    }

    @Test
    public void theTimerPicksOneOfItsTimesAndTheFillerIsNoChoice() {
        // The timer lays its choices out as rows of LinearLayouts. Child 0 of the first row is the
        // "关闭定时" choice.
        PlayerSelectTimingView timer = new PlayerSelectTimingView(activity);
        List<Long> picked = new ArrayList<>();
        timer.setOnTimingSelectedListener((index, item) -> picked.add(item.minutes));
        LinearLayout first = (LinearLayout) timer.getChildAt(0), second = (LinearLayout) timer.getChildAt(1);
        assertEquals("关闭定时", ((TextView) first.getChildAt(0)).getText().toString());
        // The clicks are recorded in order: the third cell of row one picks 30, the second cell of
        // row two picks 90, and the first cell of row one picks -1. The third cell of row two adds
        // nothing, so it is no choice.
        first.getChildAt(2).performClick();
        second.getChildAt(1).performClick();
        second.getChildAt(2).performClick();
        first.getChildAt(0).performClick();
        assertEquals(List.of(30L, 90L, -1L), picked);
    }

    @Test
    public void playerPartsShowTheirValuesWithoutNeedlessLayoutPasses() {
        ExemptAdTimeEnterView entry = new ExemptAdTimeEnterView(activity);
        // The label text lands in the entry's first child, and the entry comes with a background
        // set.
        entry.setLabelText("免广告 30分钟");
        assertEquals("免广告 30分钟", ((TextView) entry.getChildAt(0)).getText().toString());
        assertTrue(entry.getBackground() != null);

        ThumbOffSetSeekBar seekBar = new ThumbOffSetSeekBar(activity);
        // The seek bar must start with a positive maximum height.
        assertTrue(seekBar.getMaxHeight() > 0);

        int[] requests = {0};
        // Counts every requestLayout that reaches the parent, so the test can see whether a text
        // change asked for layout.
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public void requestLayout() {
                requests[0]++;
                super.requestLayout();
            }
        };
        NoRequestLayoutTextView time = new NoRequestLayoutTextView(activity);
        parent.addView(time, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        time.setNoRequestText("9:59");
        // One measure and layout pass gives the label its size, and then the counter is zeroed to
        // drop the requests made while adding the view.
        parent.measure(0, 0);
        parent.layout(0, 0, 300, 40);
        requests[0] = 0;
        // "9:58" is as long as "9:59", and the change must not reach the parent at all.
        time.setNoRequestText("9:58");
        assertEquals(0, requests[0]);
        // After a draw, the longer "10:00" must cause exactly one layout request.
        time.draw(new android.graphics.Canvas());
        time.setNoRequestText("10:00");
        assertEquals(1, requests[0]);
    }

    /**
     * The label starts with no text inside a laid-out window. After its first text and one idle of
     * the main looper it must have a non-zero width, so the first value shown is not clipped to
     * nothing.
     */
    @Test
    public void theFirstTimeShownOnAnEmptyTimerGetsRoom() {
        FrameLayout parent = new FrameLayout(activity);
        NoRequestLayoutTextView time = new NoRequestLayoutTextView(activity);
        parent.addView(time, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        time.setNoRequestText("9:59");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(time.getWidth() > 0);
    }
}
