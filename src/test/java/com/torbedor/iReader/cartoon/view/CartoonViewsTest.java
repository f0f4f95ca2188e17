/*
 * Builds CartoonGridView and SaleTagTextView in a Robolectric activity, measures and lays them out
 * by hand, and checks their sizes, children and text.
 */
package com.torbedor.iReader.cartoon.view;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The comic chapter grid and the sale tag. */
@RunWith(RobolectricTestRunner.class)
public class CartoonViewsTest {

    @Test
    public void theGridLaysOutItsChaptersAndTheTagKeepsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CartoonGridView grid = new CartoonGridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("1话", "2话", "3话", "4话")));
        // 300 exactly in both directions; with 3 columns, the four items take two rows, and all
        // four must become children.
        int exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        grid.measure(exactly, exactly);
        grid.layout(0, 0, 300, 300);
        assertEquals(300, grid.getMeasuredWidth());
        assertEquals(4, grid.getChildCount());
        assertFalse(grid.isVerticalScrollBarEnabled());
        // measured again at another width, as after a rotation, the columns take the new width
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), exactly);
        // 600 / 3 = 200, so the column width follows the new measure instead of the first one.
        assertEquals(200, grid.getColumnWidth());

        SaleTagTextView tag = new SaleTagTextView(activity);
        tag.setText("限免");
        // A spec of 0 is UNSPECIFIED with size 0, so the tag measures to fit its content.
        tag.measure(0, 0);
        tag.layout(0, 0, tag.getMeasuredWidth(), tag.getMeasuredHeight());
        // A Canvas with no bitmap is enough to run the tag's drawing code.
        tag.draw(new android.graphics.Canvas());
        assertEquals("限免", tag.getText().toString());
    }
}
