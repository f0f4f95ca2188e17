/*
 * Turns the notices queued in NotificationCenter into status-bar notifications.
 * setNotificationManager must be called before onServiceCreated or onNotifyStart, since both use
 * the manager it stores. onNotifyStart posts every queued notice under its own id, so calling it
 * again replaces those notifications instead of adding new ones.
 */
package com.torbedor.iReader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorvadex.xianRead.R;

import java.util.Map;

/**
 * Shows the notices of NotificationCenter in the status bar, on the channel "notice" that it makes when the service
 * starts. A notice with an address opens it when tapped.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "notice";

    private final Context mContext;
    private NotificationManager mManager;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    /**
     * Required before the other methods; without it they fail on a null manager.
     */
    public void setNotificationManager(NotificationManager manager) {
        mManager = manager;
    }

    public void onServiceCreated() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notice_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Shows every waiting notice under its id. */
    public void onNotifyStart() {
        // This loops over a copy, so notices added or removed meanwhile do not affect this pass,
        // and the queued notices stay in the center after being shown.
        for (Map.Entry<Integer, NotificationItem> entry : NotificationCenter.getInstance().getNotifications().entrySet()) {
            NotificationItem item = entry.getValue();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notice).setContentTitle(item.mTitle).setContentText(item.mContent)
                    .setAutoCancel(true);
            if (item.mUrl != null) {
                // The package restriction makes only this app's activities handle the address.
                Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(item.mUrl)).setPackage(mContext.getPackageName());
                // The notice id serves as the request code, so two notices with addresses keep
                // separate PendingIntents.
                builder.setContentIntent(PendingIntent.getActivity(mContext, entry.getKey(), open, PendingIntent.FLAG_IMMUTABLE));
            }
            mManager.notify(entry.getKey(), builder.build());
        }
    }
}
