/*
 * Feeds a LimitGridView from an ArrayAdapter and checks how many items become child views and
 * where they are placed. The change is announced with notifyDataSetChanged before counting, and
 * measure and layout are run by hand before positions are read. Three tests cover fixed columns
 * with a row limit and taps, the unequal mode under an unbounded width, and clearing the data.
 */
package com.torbedor.iReader.ui.general;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A grid of at most rows x columns adapter items, in fixed columns, each tap naming its position. */
@RunWith(RobolectricTestRunner.class)
public class LimitGridViewTest {

    @Test
    public void rowLimitFixedColumnsAndTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LimitGridView grid = new LimitGridView(activity);
        // Three columns and two rows cap the grid at 3 × 2 = 6 of the eight items.
        grid.setGridViewMode(LimitGridView.GRIDVIEW_MODE_AEQUILATE_FIXED_LINE);
        grid.setFixedLineCount(3);
        grid.setMaxChildCountPerRow(3);
        grid.setMaxRowCount(2);
        // With 330 pixels and two gaps of at least 10, each column can be up to (330 − 20) / 3,
        // about 103 pixels wide.
        grid.setMinSpacingX(10);
        grid.setMinSpacingY(10);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h")));
        grid.setAdapter(adapter);
        // The grid builds its children from the adapter when told of a change, so the count is
        // checked after this call.
        adapter.notifyDataSetChanged();
        assertEquals(6, grid.getChildCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 330, grid.getMeasuredHeight());
        assertEquals(grid.getChildAt(0).getWidth(), grid.getChildAt(1).getWidth());
        // Item 3 starts the second row, so it lies below item 0 with a vertical gap and in the
        // same column.
        assertTrue(grid.getChildAt(3).getTop() > grid.getChildAt(0).getBottom());
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(3).getLeft());
        final List<Integer> taps = new ArrayList<>();
        grid.setItemClickListener((parent, view, position, id) -> taps.add(position));
        // Item 4 is the second cell of the second row, and the listener is expected to get its
        // adapter position, 4.
        grid.getChildAt(4).performClick();
        assertEquals(Arrays.asList(4), taps);
    }

    @Test
    public void unequalGridMeasuresInAnUnboundedWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LimitGridView grid = new LimitGridView(activity);
        grid.setGridViewMode(LimitGridView.GRIDVIEW_MODE_UNAEQUILATE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b")));
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // An UNSPECIFIED width sets no limit, so the grid must size its children from their own
        // measure; a width of 0 for the first child would show this mode failing here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        assertTrue(grid.getChildAt(0).getWidth() > 0);
    }

    @Test
    public void clearedDataRemovesTheOldItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LimitGridView grid = new LimitGridView(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b")));
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // ArrayAdapter.clear notifies its observers by default, so the grid is expected to drop to
        // 0 children with no separate notify.
        adapter.clear();
        assertEquals(0, grid.getChildCount());
    }
}
