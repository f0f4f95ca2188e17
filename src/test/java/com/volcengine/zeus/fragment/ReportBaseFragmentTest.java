/*
 * Checks that a ReportBaseFragment reports a screen view to SensorsDataAPI when shown and tags its
 * view with the fragment's class name. A hide followed by a show adds one more screen event, and
 * removing the page adds none.
 */
package com.volcengine.zeus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvadex.xianRead.R;
import com.torbedor.analytics.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportBaseFragmentTest {

    /**
     * A minimal subclass whose only view is an empty FrameLayout, so all tracking comes from
     * ReportBaseFragment.
     */
    public static class PluginPage extends ReportBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /**
     * Collects the $screen_name of each $AppViewScreen event tracked so far, in order, and skips
     * other events.
     */
    static List<String> screens() {
        List<String> names = new ArrayList<>();
        for (JSONObject e : SensorsDataAPI.sharedInstance().getTrackedEvents()) {
            if ("$AppViewScreen".equals(e.optString("event"))) {
                names.add(e.optJSONObject("properties").optString("$screen_name"));
            }
        }
        return names;
    }

    @Test
    public void shownPageIsTrackedAndItsViewMarked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginPage page = new PluginPage();
        // The tracker is a shared instance that may already hold events, so counts are taken
        // relative to this starting size.
        int before = screens().size();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals(PluginPage.class.getName(), screens().get(before));
        assertEquals(PluginPage.class.getName(), page.getView().getTag(R.id.track_fragment_name));

        activity.getFragmentManager().beginTransaction().hide(page).commitNow();
        activity.getFragmentManager().beginTransaction().show(page).commitNow();
        // The hide-and-show pair adds exactly one event to the one recorded when the page was
        // first shown.
        assertEquals(before + 2, screens().size());

        activity.getFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(before + 2, screens().size());
    }
}
