/*
 * Builds a ZYContextMenu over three Aliquot steps inside an ActivityBase, reads its private
 * mAlertDialog by reflection, and taps the second row of the dialog's ListView. The listener is
 * expected to get that step through the tapped view's tag. The dialog is expected to be closed
 * after the tap.
 */
package com.torbedor.iReader.ui.extension.dialog;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A list dialog of steps; the tapped step goes to the listener and the dialog closes. */
@RunWith(RobolectricTestRunner.class)
public class ZYContextMenuTest {

    @Test
    public void tappedStepReachesTheListener() throws Exception {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        ArrayList<Aliquot> steps = new ArrayList<>();
        for (String text : new String[]{"5分钟", "15分钟", "30分钟"}) {
            // Ids run 1, 2, 3, because each is taken from the list size before the add.
            steps.add(new Aliquot(steps.size() + 1, text, 0));
        }
        final Aliquot[] picked = new Aliquot[1];
        ZYContextMenu menu = new ZYContextMenu(activity);
        // The listener gets the row view and takes the step from its tag.
        menu.build(steps, 2, (View v) -> picked[0] = (Aliquot) v.getTag());
        // The dialog has no getter, so reflection is used to read the private field.
        Field field = ZYContextMenu.class.getDeclaredField("mAlertDialog");
        field.setAccessible(true);
        AlertDialog dialog = (AlertDialog) field.get(menu);
        assertTrue(dialog.isShowing());
        ListView list = findList(dialog.getWindow().getDecorView());
        // Position 1 is the second step, "15分钟"; performItemClick receives a freshly built row
        // view for that position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("15分钟", picked[0].mContent);
        assertFalse(dialog.isShowing());
    }

    /**
     * Searches depth-first from the decor view and returns the first ListView it finds, or null if
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
