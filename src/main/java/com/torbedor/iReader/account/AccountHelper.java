package com.torbedor.iReader.account;

import android.app.Activity;

import com.torbedor.iReader.plugin.MineRely;

public class AccountHelper {

    /**
     * Runs the task at once for a signed-in user; otherwise asks the user to sign in and runs it once signed in.
     */
    public static void loginAndRun(Activity activity, Runnable task) {
        if (Account.getInstance().isLoggedIn()) {
            task.run();
        } else {
            MineRely.login(activity, null, task, null);
        }
    }
}
