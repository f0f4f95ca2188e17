/*
 * Checks dp sizing in a view at xhdpi, and the app's in-app broadcast bus working together with
 * the crash handler. Registering one receiver a second time is expected to leave only the first
 * filter in force. It is also expected to leave one crash file in the app's crash folder, written
 * through the handler that was set up just before.
 */
package com.torbedor.iReader.tools;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;

import com.torbedor.iReader.cartoon.view.SaleTagTextView;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shared tools, as the app's views and its in-app broadcast bus use them. */
@RunWith(RobolectricTestRunner.class)
public class SharedToolsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void viewsSizeInDpAndARepeatedRegistrationIsReportedAsACrash() {
        Application app = RuntimeEnvironment.getApplication();
        SaleTagTextView tag = new SaleTagTextView(app);
        // 4dp and 8dp at density 2.
        assertEquals(8, tag.getPaddingLeft());
        assertEquals(16, tag.getPaddingRight());

        // The crash handler is set up before the second registration so that its report lands
        // under files/crash.
        CrashHandler.getInstance().init(app, true);
        final List<String> heard = new ArrayList<>();
        ActionObservable.ActionReceiver receiver = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        ActionManager.registerBroadcastReceiver(receiver, new IntentFilter("first"));
        ActionManager.registerBroadcastReceiver(receiver, new IntentFilter("second"));
        // Only first is heard, so the second registration with filter second did not take.
        ActionManager.sendBroadcast(new Intent("second"));
        ActionManager.sendBroadcast(new Intent("first"));
        // Unregistering takes the receiver off the shared bus before the checks.
        ActionManager.unregisterBroadcastReceiver(receiver);

        assertEquals("[first]", heard.toString());
        String[] crashes = new File(app.getFilesDir(), "crash").list();
        // There is exactly one crash file, and its name starts with the DJ_CRASH_ prefix.
        assertEquals(1, crashes.length);
        assertTrue(crashes[0].startsWith("DJ_CRASH_"));
    }
}
