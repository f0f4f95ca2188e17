/*
 * Drives APP's static UI helpers against an ActivityMain built by Robolectric, which becomes the
 * front activity those helpers go through. A toast raised on a worker thread shows only after the
 * main looper runs. Dialogs report the clicked button id and the caller's extra object through one
 * listener. A progress dialog hands its object to the cancel listener, and hideProgressDialog
 * closes it. The second test destroys the activity first, so the current handler is null and the
 * same calls show nothing.
 */
package com.torbedor.iReader.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.ui.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APPTest {

    @Test
    public void toastsDialogsProgressAndStartsGoToTheActivityInFront() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

        Thread worker = new Thread(() -> APP.showToast(R.string.app_name));
        worker.start();
        // Joining first guarantees the toast request was posted before the looper is idled;
        // otherwise the idle could run before it exists.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("xianRead", ShadowToast.getTextOfLatestToast());

        List<String> events = new ArrayList<>();
        // The listener receives the pressed button's id and the object passed last.
        APP.showDialog("Remove", "Remove the book?", (id, obj) -> events.add(id + ":" + obj), "book-7");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove the book?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        APP.showDialog("Remove", "Again?", (id, obj) -> events.add(id + ":" + obj), null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Traced: the positive button gave id 11 with "book-7", the negative gave id 1 with the
        // null object.
        assertEquals("[11:book-7, 1:null]", events.toString());

        List<Object> cancelled = new ArrayList<>();
        APP.showProgressDialog("Deleting", cancelled::add, "task");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // cancel, not dismiss, is what reaches the cancel listener with "task".
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[task]", cancelled.toString());
        // A null listener and a null object are accepted.
        APP.showProgressDialog("Adding", null, null);
        Dialog adding = ShadowDialog.getLatestDialog();
        // Takes no argument and closes the latest progress dialog.
        APP.hideProgressDialog();
        assertFalse(adding.isShowing());

        Intent about = new Intent(main, ActivityMain.class);
        APP.startActivity(about);
        // The same Intent instance reaches the front activity's start queue.
        assertSame(about, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withNoActivityInFrontMessagesAndDialogsAreDropped() {
        // Destroying the only activity clears APP's current activity and handler.
        Robolectric.buildActivity(ActivityMain.class).setup().destroy();
        assertNull(APP.getCurrHandler());
        // With no handler, the message is dropped without an exception.
        APP.sendEmptyMessage(4);
        APP.showDialog("t", "c", (id, obj) -> { }, null);
        APP.showProgressDialog("p", null, null);
        // No dialog was ever created, so the calls were dropped rather than shown and closed.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
