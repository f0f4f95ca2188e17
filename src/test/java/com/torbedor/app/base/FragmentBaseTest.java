/*
 * Checks that a back press on HostActivity goes to the shown Page, and that a Page hands it on by
 * default, so the activity finishes.
 */
package com.torbedor.app.base;

import com.torbedor.iReader.app.ui.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentBaseTest {

    /** A page that keeps the first back press for itself. */
    public static class EditPage extends HostActivity.Page {
        /**
         * Counts every back press that reaches this page.
         */
        int presses;

        @Override
        public void handleBackPressed() {
            // The first press stops here; from the second on, super hands it on, so the activity
            // finishes on press two.
            if (++presses > 1) {
                super.handleBackPressed();
            }
        }
    }

    @Test
    public void backPressGoesToThePageWhichByDefaultHandsItOnToTheActivity() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        HostActivity.Page page = host.show(new HostActivity.Page());
        // Presses through the dispatcher reach the page, as do direct onBackPressed calls in the
        // next test.
        host.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.isFinishing());
        // Back interception stays on even after a press has been handed on to the activity.
        assertTrue(page.backInterceptionOn());
    }

    @Test
    public void aPageThatKeepsTheBackPressStopsItThenLetsTheNextOneThrough() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        EditPage page = host.show(new EditPage());
        host.onBackPressed();
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertEquals(2, page.presses);
        assertTrue(host.isFinishing());
        assertTrue(page.backInterceptionOn());
    }
}
