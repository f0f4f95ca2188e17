// Stand-in for the game SDK's context holder, which can't be had here: the context bound at SDK init, and the
// activity in front (which the SDK's pages open on).
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class GameContextHolder {
    private static Context context;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static Context getContext() {
        return context;
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static void setContext(Context ctx) {
        if (ctx instanceof Activity) {
            topActivity = new WeakReference<>((Activity) ctx);
        }
        Context app = ctx.getApplicationContext();
        if (app != context && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) { }
                public void onActivityStarted(Activity a) { }
                public void onActivityResumed(Activity a) { topActivity = new WeakReference<>(a); }
                public void onActivityPaused(Activity a) { }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                public void onActivityDestroyed(Activity a) { }
            });
        }
        context = app != null ? app : ctx;
    }
}
