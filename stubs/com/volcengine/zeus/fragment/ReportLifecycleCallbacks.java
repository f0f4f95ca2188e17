// Stand-in for the zeus plug-in host's page reporting callbacks, which can't be had here: there is no host to report to.
package com.volcengine.zeus.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;

public class ReportLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public ReportLifecycleCallbacks(Fragment fragment) {
    }

    public void onActivityCreated(Activity a, Bundle b) { }

    public void onActivityStarted(Activity a) { }

    public void onActivityResumed(Activity a) { }

    public void onActivityPaused(Activity a) { }

    public void onActivityStopped(Activity a) { }

    public void onActivitySaveInstanceState(Activity a, Bundle b) { }

    public void onActivityDestroyed(Activity a) { }
}
