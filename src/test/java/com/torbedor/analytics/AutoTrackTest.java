/*
 * Checks that auto tracking through SensorsDataAPI records a click event for a grid item, and page
 * view events for a fragment that implements ScreenAutoTracker. PageFragment forwards view
 * creation, resume and hidden changes to SensorsDataAutoTrackHelper. The tests read the events
 * kept by the shared SensorsDataAPI instance, newest last. A click carries the clicked view's
 * text, class, id name and screen; a fragment page view uses the class name as its screen and adds
 * the fragment's own properties, such as the title.
 */
package com.torbedor.analytics;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.general.LimitGridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AutoTrackTest {

    /** A page instrumented the way ReportBaseFragment and SelectLoadingFragment are. */
    public static class PageFragment extends Fragment implements ScreenAutoTracker {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView button = new TextView(getActivity());
            button.setText("开始");
            return button;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Ties this view to the fragment, so a click inside it is expected with the fragment,
            // not the activity, as its screen.
            SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Resume is where a page view is expected, and it is recorded for the fragment as soon
            // as it is added.
            SensorsDataAutoTrackHelper.trackFragmentResume(this);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            // Hidden changes go to the helper, which is expected to record a page view on show and
            // nothing on hide.
            SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
        }

        @Override
        public String getScreenUrl() {
            // With a null screen URL the recorded screen name is still the class name, as the test
            // expects.
            return null;
        }

        @Override
        public JSONObject getTrackProperties() throws org.json.JSONException {
            // These properties are expected in the page view event, so $title appears next to
            // $screen_name.
            return new JSONObject().put("$title", "加载页");
        }
    }

    /**
     * The newest event is the last in the list; with no events recorded, get(-1) throws.
     */
    private static JSONObject last() {
        List<JSONObject> events = SensorsDataAPI.sharedInstance().getTrackedEvents();
        return events.get(events.size() - 1);
    }

    private static int count() {
        return SensorsDataAPI.sharedInstance().getTrackedEvents().size();
    }

    @Test
    public void clickOnAGridItemIsTrackedWithItsTextAndScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LimitGridView grid = new LimitGridView(activity);
        final int[] clicked = {-1};
        // The position is kept so the test can check the click reached the grid's own listener as
        // well as the tracker.
        grid.setItemClickListener((parent, view, position, id) -> clicked[0] = position);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"书架", "书城"});
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // The adapter is notified once the grid is attached, so its two item views exist when
        // getChildAt(1) is read.
        adapter.notifyDataSetChanged();

        grid.getChildAt(1).performClick();

        assertEquals(1, clicked[0]);
        JSONObject event = last();
        assertEquals("$AppClick", event.getString("event"));
        JSONObject p = event.getJSONObject("properties");
        assertEquals("书城", p.getString("$element_content"));
        assertEquals("TextView", p.getString("$element_type"));
        // The id is reported by its bare resource name, text1 from android.R.id, without the
        // package.
        assertEquals("text1", p.getString("$element_id"));
        // The grid sits directly in the activity, so the click's screen is the activity class.
        assertEquals(Activity.class.getName(), p.getString("$screen_name"));
    }

    @Test
    public void pageViewOnlyWhileShownAndClicksBelongToTheFragment() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        PageFragment fragment = new PageFragment();
        // commitNow runs the add at once, so the fragment is resumed and its page view recorded
        // before last() is read.
        activity.getFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();

        JSONObject shown = last();
        assertEquals("$AppViewScreen", shown.getString("event"));
        assertEquals(PageFragment.class.getName(), shown.getJSONObject("properties").getString("$screen_name"));
        assertEquals("加载页", shown.getJSONObject("properties").getString("$title"));

        int before = count();
        activity.getFragmentManager().beginTransaction().hide(fragment).commitNow();
        // Hiding adds no event, and showing again adds exactly one page view, through
        // trackOnHiddenChanged.
        assertEquals("hiding is no page view", before, count());
        activity.getFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals(before + 1, count());

        // The click on the fragment's root view is recorded with the fragment as its screen, since
        // onFragmentViewCreated tied the view to it.
        SensorsDataAutoTrackHelper.trackViewOnClick(fragment.getView());
        assertEquals(PageFragment.class.getName(), last().getJSONObject("properties").getString("$screen_name"));
    }
}
