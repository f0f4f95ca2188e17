/*
 * Uses a minimal window, Tip, to check that AbsBookShelfWindow's postShow and postDismiss register
 * a window with BookShelfWindowManager and then remove it. Tip can show only while the manager
 * reports no window showing. A second Tip on the same fragment therefore reads the manager's
 * state: blocked after the first Tip shows, and free again after it is dismissed.
 */
package com.torbedor.iReader.bookshelf.window;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A shelf pop-up is known to the window manager from its show to its dismiss. */
@RunWith(RobolectricTestRunner.class)
public class AbsBookShelfWindowTest {

    static class Tip extends AbsBookShelfWindow<BaseFragment> {
        boolean showing;

        Tip(BaseFragment fragment) {
            super(fragment);
        }

        @Override
        public boolean canShow() {
            return !BookShelfWindowManager.getInstance().hasWindowShowing();
        }

        @Override
        public void dismiss() {
            showing = false;
            postDismiss();
        }

        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public void show() {
            // The flag is set before postShow and cleared before postDismiss, so isShowing already
            // returns the new state while those calls run.
            showing = true;
            postShow();
        }
    }

    @Test
    public void registeredWhileShowing() {
        BaseFragment fragment = new BaseFragment();
        Tip tip = new Tip(fragment);
        Tip other = new Tip(fragment);
        assertSame(fragment, tip.getFragment());
        tip.show();
        assertFalse(other.canShow());
        tip.dismiss();
        assertTrue(other.canShow());
    }
}
