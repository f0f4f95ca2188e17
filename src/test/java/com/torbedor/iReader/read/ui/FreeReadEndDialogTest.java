/*
 * Shows the free-read-end dialog and walks both of its paths through a recording callback. The pay
 * button reports a charge, and the dialog continues reading exactly once, on a window-focus change
 * after an account has signed in. The continue button works only once the agreement box is
 * checked. While the dialog is shown, the global dialog flag and the TTS pause are on, and closing
 * it clears both.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.read.TtsNew.TtsStateHolder;
import com.vellelor.iReader.ui.activity.ReadPageStarter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialog when the free reading ends, its paid path (login) and the continue path (agreement box). */
@RunWith(RobolectricTestRunner.class)
public class FreeReadEndDialogTest {

    /**
     * Callback events in arrival order. Later assertions index into this list, so the order of
     * steps below matters.
     */
    private final List<String> heard = new ArrayList<>();

    private void click(Dialog dialog, int id) {
        // The shadow clock moves one second before every click, so no two clicks in this test are
        // closer than that in the dialog's view of time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        dialog.findViewById(id).performClick();
    }

    @Test
    public void payingContinuesOnceAfterTheLoginAndContinuingNeedsTheAgreement() throws Exception {
        Account.getInstance().logout(); // the account is one per process: an earlier test may have signed in
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreeReadEndDialog dialog = new FreeReadEndDialog(activity);
        dialog.setCallback(new FreeReadEndDialog.FreeReadEndCallback() {
            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }

            @Override
            public void onClose(Dialog d) {
                heard.add("close");
                d.dismiss();
            }

            @Override
            public void onChargeRead() {
                heard.add("charge");
            }

            @Override
            public void onContinueRead(boolean readFlag, boolean chargeFlag, Dialog d) {
                heard.add("continue " + readFlag);
            }
        });
        // The first flag is what onContinueRead later reports as readFlag: both continue events
        // read true.
        dialog.setFlags(true, false);
        dialog.show();
        // Showing the dialog raises the global dialog flag and pauses TTS.
        assertTrue(GlobalFieldRely.isShowingGlobalDialog);
        assertTrue(TtsStateHolder.isPausedByDialog());

        click(dialog, R.id.Id_left_btn);
        // No one is signed in yet, so regaining focus after the charge click adds no event.
        dialog.onWindowFocusChanged(true);
        assertEquals(List.of("charge"), heard);
        // Loading account JSON with a name counts as signing in. The next focus change continues
        // reading, and the second one adds nothing more.
        Account.getInstance().loadFromJson(new JSONObject().put("name", "reader01"));
        dialog.onWindowFocusChanged(true);
        dialog.onWindowFocusChanged(true);
        assertEquals(List.of("charge", "continue true"), heard);
        // The account is signed out again, so the continue path below runs with no one signed in.
        Account.getInstance().logout();

        // The agreement box is still unchecked, so the continue button must add no event.
        click(dialog, R.id.Id_right_btn);
        assertEquals(2, heard.size());
        click(dialog, R.id.free_read_end__user_allow_check);
        assertTrue(((CheckBox) dialog.findViewById(R.id.free_read_end__user_allow_check)).isChecked());
        click(dialog, R.id.Id_right_btn);
        assertEquals("continue true", heard.get(2));
        // A successful continue also leaves one pending continue for ReadPageStarter, which
        // consumeContinueRead takes and reports as true.
        assertTrue(ReadPageStarter.consumeContinueRead());

        click(dialog, R.id.free_read_end_close);
        // onClose dismisses the dialog. The dismiss callback arrives only after the main looper
        // runs, so the checks follow the idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("close", "dismiss"), heard.subList(3, 5));
        // Dismissing lowers the global dialog flag and ends the TTS pause.
        assertFalse(GlobalFieldRely.isShowingGlobalDialog);
        assertFalse(TtsStateHolder.isPausedByDialog());
    }
}
