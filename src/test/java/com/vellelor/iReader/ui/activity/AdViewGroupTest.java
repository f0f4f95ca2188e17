/*
 * Checks how AdViewGroup sizes itself and places its child: a tall 800x1300 slot is widened to 960
 * while keeping its height, the child is centred over the parent, and a wide 800x600 slot keeps
 * its width.
 */
package com.vellelor.iReader.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdViewGroupTest {

    @Test
    public void aTallSplashIsWidenedToTheRatioAndItsContentCentredInTheParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        AdViewGroup ad = new AdViewGroup(activity);
        View content = new View(activity);
        ad.addView(content);
        parent.addView(ad);
        parent.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 800, 1300);

        assertEquals(960, ad.getMeasuredWidth());
        assertEquals(1300, ad.getMeasuredHeight());
        // The 160 extra pixels are split evenly: left = (800 - 960) / 2 = -80 and right = -80 +
        // 960 = 880.
        assertEquals(-80, content.getLeft());
        assertEquals(880, content.getRight());

        // The group is measured directly with a wider-than-tall spec to show that such a slot is
        // not widened.
        ad.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        assertEquals("a wide one keeps its width", 800, ad.getMeasuredWidth());
    }
}
