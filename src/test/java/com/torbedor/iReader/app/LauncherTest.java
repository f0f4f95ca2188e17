/*
 * Confirms that Robolectric's application is the app's IreaderApplication singleton, with a
 * handler on the main looper. It also checks that the manifest's launch intent resolves to an
 * activity whose layout contains main_container.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvadex.xianRead.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void manifestLauncherStartsTheMainScreenOnTheApplication() throws Exception {
        IreaderApplication app = (IreaderApplication) RuntimeEnvironment.getApplication();
        assertSame(app, IreaderApplication.getInstance());
        assertSame(Looper.getMainLooper(), app.getHandler().getLooper());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving through the component keeps the test on whatever the manifest declares as
        // launcher, not a fixed class.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(cls, launch).setup().get();
        assertNotNull(main.findViewById(R.id.main_container));
    }
}
