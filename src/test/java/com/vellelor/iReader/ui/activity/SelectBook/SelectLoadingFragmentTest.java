/*
 * Exercises the select-book screens in one Robolectric activity. SelectLoadingFragment must supply
 * a full-width BallLoadingLayout and its tracking screen name. Then two titled OutlineContainer
 * pages are shown through SelBookPagerAdapter in a JazzyViewPager, and an outline animation is
 * started and allowed to end.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.view.BallLoadingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectLoadingFragmentTest {

    @Test
    public void theLoadingPageAndTheOutlinedPagesOfTheSelectBookPager() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectLoadingFragment loading = new SelectLoadingFragment();
        // commitNow runs the transaction synchronously, so getView() is already non-null on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, loading).commitNow();
        assertTrue(loading.getView() instanceof BallLoadingLayout);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, loading.getView().getLayoutParams().width);
        // The tracking properties carry the screen name under the $screen_name key, and no screen
        // URL is given.
        assertEquals("内置书加载页", loading.getTrackProperties().getString("$screen_name"));
        assertNull(loading.getScreenUrl());
        // stopLoading must run without error while the loading view is attached.
        loading.stopLoading();

        List<View> pages = new ArrayList<>();
        for (String title : new String[]{"Romance", "Fantasy"}) {
            OutlineContainer page = new OutlineContainer(activity);
            TextView text = new TextView(activity);
            text.setText(title);
            page.addView(text);
            pages.add(page);
        }
        JazzyViewPager pager = new JazzyViewPager(activity);
        pager.setAdapter(new SelBookPagerAdapter(pages));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pager, new FrameLayout.LayoutParams(400, 600));
        // Measuring and laying out the pager by hand at 400x600 makes it create its pages, so the
        // next checks see the first page attached with the pager as its parent.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 600);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(pager, pages.get(0).getParent());
        // Passing false turns off the scroll animation, so the current item changes at once.
        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());

        OutlineContainer outline = (OutlineContainer) pages.get(1);
        outline.start();
        assertTrue(outline.isRunning());
        // Advancing the main looper by 600 ms gives the outline's fade time to end, and it must
        // have stopped running by then.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse("the outline has faded out", outline.isRunning());
    }
}
