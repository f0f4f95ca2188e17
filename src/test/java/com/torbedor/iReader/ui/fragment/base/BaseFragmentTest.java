/*
 * Shows a HostActivity.Page in its host with a Presenter set on it, and checks that the
 * presenter's lifecycle and message handling follow the page. Messages sent through APP and
 * through the page's handler are both expected to reach handleMessage, which records each one.
 * After the page is removed, the presenter is expected to be detached. A delayed message still
 * pending at removal is expected never to be recorded.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.HostActivity;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /** Handles message 900, as the settings presenter does for its cache cleaner. */
    static class Presenter extends FragmentPresenter<HostActivity.Page> {
        /**
         * Records callbacks in order, and marks a message that arrives while no view is attached
         * with " detached".
         */
        final List<String> seen = new ArrayList<>();

        Presenter(HostActivity.Page page) {
            super(page);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            seen.add("create");
        }

        @Override
        public boolean handleMessage(Message msg) {
            seen.add("msg" + msg.what + (isViewAttached() ? "" : " detached"));
            // Claims only message 900 and hands any other message to the base handling.
            return msg.what == 900 || super.handleMessage(msg);
        }
    }

    @Test
    public void presenterFollowsThePageAndGetsItsMessages() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostActivity.Page page = new HostActivity.Page();
        Presenter presenter = new Presenter(page);
        // The presenter is set before show, so its onCreate runs as the page is created and
        // "create" is recorded first.
        page.setPresenter(presenter);
        host.show(page);

        assertNotNull(page.toolbar());
        assertTrue(presenter.isViewAttached());
        APP.sendEmptyMessage(900);                   // sent to the activity in front
        page.getHandler().sendEmptyMessage(901);     // sent to the page itself
        // Both messages are queued on the main looper and run only when it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[create, msg900, msg901]", presenter.seen.toString());

        // The message is due 1 s after sending and the page is removed at once; idling 2 s would
        // deliver it if removal left it queued, so a size still at 3 shows it was never recorded.
        page.getHandler().sendEmptyMessageDelayed(902, 1000);
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(presenter.isViewAttached());
        assertNull(presenter.getView());
        assertEquals(3, presenter.seen.size());
    }
}
