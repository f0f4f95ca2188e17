package com.dorvadex.xianRead.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvadex.xianRead.R;

/** Tells the user free listening time was given; the callback runs once the dialog is closed. */
public class RewardDialog {

    public void show(Activity activity, final Runnable callback) {
        new AlertDialog.Builder(activity).setMessage(R.string.reward_given).setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }).show();
    }
}
