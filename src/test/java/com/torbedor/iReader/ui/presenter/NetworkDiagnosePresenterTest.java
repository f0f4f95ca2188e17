package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.Wait;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network diagnosis checks the app server's name and pages in order and sums them up. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosePresenterTest {

    @Test
    public void checksRunInOrderThenTheSummaryAndTheSettingsButton() {
        AppServer.start();
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        NetworkDiagnoseFragment fragment = new NetworkDiagnoseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();

        // The summary is filled in only after the checks finish, so the test polls instead of
        // reading it at once.
        Wait.until(() -> text(view, R.id.diagnose_summary).length() > 0);
        assertEquals("网络正常", text(view, R.id.diagnose_summary));
        // The app server runs locally, so the API host is expected to resolve to 127.0.0.1.
        assertTrue(text(view, R.id.diagnose_api_dns).startsWith("接口域名解析：127.0.0.1"));
        assertTrue(text(view, R.id.diagnose_cdn_http).startsWith("CDN连接：正常"));
        assertTrue(text(view, R.id.diagnose_api_http).startsWith("接口连接：正常"));
        // no DNS server is known here: the row takes the address the lookup found
        assertTrue(text(view, R.id.diagnose_dns_server).startsWith("DNS服务器：127.0.0.1"));

        // Robolectric records the started intent instead of launching it, so
        // getNextStartedActivity can read its action.
        view.findViewById(R.id.diagnose_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        assertTrue(activity.isFinishing());
    }

    private static String text(View view, int id) {
        // Expects the id to name a TextView inside the fragment's view; an id that is not found
        // makes findViewById return null and this line throw.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
