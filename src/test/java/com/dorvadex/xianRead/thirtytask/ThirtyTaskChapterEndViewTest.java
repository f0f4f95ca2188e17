/*
 * Checks ThirtyTaskChapterEndView, a chapter-end banner. setData supplies the amount, the monthly
 * amount and flags, getView inflates the banner into an activity, and applyNightMode dims it. A
 * tap opens a page for result only once an account is signed in. isDataChanged tells whether new
 * ThirtyTaskData differs from what the banner shows, and refresh redraws it. The account is logged
 * out at the end.
 */
package com.dorvadex.xianRead.thirtytask;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.task.ThirtyTaskData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirtyTaskChapterEndViewTest {

    @Test
    public void theBannerShowsTheRewardAndATapOpensTheWelfarePageOnceSignedIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirtyTaskChapterEndView banner = new ThirtyTaskChapterEndView();
        // The amount 8.5 appears in the title. The last argument false means the reward is not yet
        // received, as the later call with true shows.
        banner.setData(8.5f, 30f, null, true, false);
        View view = banner.getView(activity);
        TextView title = view.findViewById(R.id.Id_thirty_task_title);
        View layout = view.findViewById(R.id.Id_thirty_task_layout);
        assertEquals("新用户8.5元红包待领取", title.getText().toString());
        banner.applyNightMode(true);
        // Night mode sets the layout's alpha to 0.55.
        assertEquals(0.55f, layout.getAlpha(), 0.001f);

        ShadowActivity shadow = shadowOf(activity);
        layout.performClick();
        // Without an account, the tap starts no activity for result.
        assertNull("signing in is asked first", shadow.getNextStartedActivityForResult());

        Account.getInstance().loadFromJson(new JSONObject().put("name", "reader1").put("token", "t1"));
        // Runs one second of queued main-looper work after signing in, before the next tap.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        layout.performClick();
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        // The welfare page opens for result with the expected request code, a URL holding
        // page=welfare and ending with the welfare tab and the reader origin, and the newActivity
        // extra set.
        assertEquals(12296, opened.requestCode);
        String url = opened.intent.getDataString();
        assertTrue(url, url.contains("page=welfare") && url.endsWith("&tab=welfare&page_origin=reader"));
        assertTrue(opened.intent.getBooleanExtra("newActivity", false));

        ThirtyTaskData data = new ThirtyTaskData();
        data.amount = 8.5f;
        data.monthAmount = 30f;
        data.taskType = 1;
        // The same amount, monthly amount and task type with the default status match what the
        // banner holds.
        assertFalse(banner.isDataChanged(data));
        data.status = 3;
        // Status 3 alone counts as a change.
        assertTrue("the reward was received", banner.isDataChanged(data));
        banner.setData(8.5f, 30f, null, true, true);
        banner.refresh();
        // After setData with received set to true and a refresh, the title switches to the
        // received text.
        assertEquals("新人红包已领取", title.getText().toString());
        Account.getInstance().logout();
    }
}
