/*
 * Checks reader widgets built on a plain Activity. Refresh headers add the status bar height to
 * their top padding only while immersive, the note layout shows its expand control only for
 * collapsed text over its line limit, and the progress circle returns the value it was given.
 */
package com.torbedor.iReader.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Refresh headers, the book note's expand control and the progress circle. */
@RunWith(RobolectricTestRunner.class)
public class ReaderWidgetsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void refreshHeadersPadForTheStatusBarOnlyWhenImmersive() {
        RefreshHeaderView header = new RefreshHeaderView(activity);
        assertNotNull(header.getAnimationView());
        int top = header.getPaddingTop();
        header.setImmersive(true);
        assertEquals(top + Util.getStatusBarHeight(), header.getPaddingTop());
        // One on/off cycle leaves the padding where it started.
        header.setImmersive(false);
        assertEquals(top, header.getPaddingTop());

        BKSFRefreshHeaderView bksf = new BKSFRefreshHeaderView(activity);
        // The BKSF header has a 110dp layout height as soon as it is built, and its immersive
        // padding is measured against the plain header's base top.
        assertEquals(Util.dipToPixel2(110), bksf.getLayoutParams().height);
        bksf.setImmersive(true);
        assertEquals(Util.getStatusBarHeight(), bksf.getPaddingTop() - top);
    }

    @Test
    public void theExpandControlShowsForLongCollapsedNotesAndTheCircleKeepsItsProgress() {
        BookNoteFrameLayout note = new BookNoteFrameLayout(activity);
        TextView text = new TextView(activity);
        text.setText("一\n二\n三\n四");
        View expand = new View(activity);
        note.addView(text);
        note.addView(expand);
        note.setLimitCount(2);
        int exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        note.measure(exactly, exactly);
        note.layout(0, 0, 300, 300);
        // The expand control's visibility is read only after a draw: four lines against a limit of
        // two show it, and spreading the note hides it.
        note.draw(new Canvas());
        assertEquals(View.VISIBLE, expand.getVisibility());
        note.setIsSpread(true);
        note.draw(new Canvas());
        assertEquals(View.GONE, expand.getVisibility());

        CustomProgressCircle circle = new CustomProgressCircle(activity);
        circle.setProgress(0.4f);
        assertEquals(0.4f, circle.getProgress(), 0);
    }
}
