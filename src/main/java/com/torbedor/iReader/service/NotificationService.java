/*
 * Runs a background service that receives notice broadcasts, forwards them to NotificationCenter,
 * and starts notification delivery after a random delay. onCreate registers an unexported receiver
 * and then builds the NotificationHelper. The receiver turns the add, remove and clear actions
 * into NotificationCenter calls, and turns ACTION_NOTIFY_START into a delayed message 1 for the
 * handler. The handler builds the helper if it is missing and calls onNotifyStart. onDestroy
 * unregisters the receiver and drops pending start messages.
 */
package com.torbedor.iReader.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;

import java.util.Random;

public class NotificationService extends Service {
    public static final String ACTION_NOTIFY_START = "action_notify_start";
    // Value of Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * This is the API level at which registerReceiver takes export flags. Older devices use the
     * permission form.
     */
    private static final int SDK_RECEIVER_EXPORT_FLAGS = 33;
    private final int serviceFlag = 1;
    private NotificationReceiver receiver;
    private NotificationHelper notificationHelper;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Message 1 is the only code handled; the null check ensures onNotifyStart always has
            // a helper.
            if (msg.what == 1) {
                if (notificationHelper == null) {
                    initNotifier();
                }
                notificationHelper.onNotifyStart();
            }
        }
    };


    /**
     * Sets up crash collection and device info before the helper is built, then gives the helper
     * the application context and the system NotificationManager. Callers rely on
     * notificationHelper being non-null after this runs.
     */
    private void initNotifier() {
        CrashHandler.getInstance().init(this, true);
        Device.initDeviceInfo();
        notificationHelper = new NotificationHelper(getApplicationContext());
        notificationHelper.setNotificationManager((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * INTENT_NOTICE_ITEM is registered here but matches no branch in onReceive. A new action needs
     * both an entry here and a branch there before it has any effect.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.service.notice.add");
        intentFilter.addAction("com.torbedor.iReader.service.notice.remove");
        intentFilter.addAction("com.torbedor.iReader.service.notice.clear");
        intentFilter.addAction("INTENT_NOTICE_ITEM");

        intentFilter.addAction(ACTION_NOTIFY_START);
        return intentFilter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new NotificationReceiver();
        // From API 33 the flag overload keeps the receiver unexported. Below that, the
        // four-argument overload takes a permission string and a null handler.
        if (Build.VERSION.SDK_INT >= SDK_RECEIVER_EXPORT_FLAGS) {
            registerReceiver(receiver, createIntentFilter(), FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            // Older devices export dynamic receivers, so senders must hold the app's own signature permission.
            registerReceiver(receiver, createIntentFilter(), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // onServiceCreated runs only after initNotifier, which has set up the helper it needs.
        initNotifier();
        notificationHelper.onServiceCreated();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        // Removing pending message 1 keeps a delayed start from reaching onNotifyStart after the
        // service is gone.
        handler.removeMessages(1);
        super.onDestroy();
        LOG.I("LOG", "---------onDestroy----------");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class NotificationReceiver extends BroadcastReceiver {
        private Random random;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.torbedor.iReader.service.notice.add")) {
                Bundle extras = intent.getExtras();
                // The event code is read from the "Action" extra and the item from the
                // "Serializable" extra. The remove branch uses the same "Action" key to pick which
                // notification to drop.
                int whatEvent = extras.getInt("Action");
                NotificationItem notificationItem = (NotificationItem)extras.getSerializable("Serializable");
                NotificationCenter.getInstance().addNotification(whatEvent, notificationItem);
            } else if (action.equals("com.torbedor.iReader.service.notice.clear")) {
                NotificationCenter.getInstance().clearNotifications();

            } else if (action.equals("com.torbedor.iReader.service.notice.remove")) {
                int whatEvent = intent.getExtras().getInt("Action");
                NotificationCenter.getInstance().removeNotification(whatEvent);
            } else if (action.equals(ACTION_NOTIFY_START)) {
                // The Random is created on the first start broadcast and then reused. Each start
                // broadcast queues its own delayed message, so two broadcasts lead to two
                // onNotifyStart calls.
                if (random == null) {
                    random = new Random();
                }
                // Start after a random delay of 1 to 58 seconds
                handler.sendEmptyMessageDelayed(1, (random.nextInt(58) + 1) * 1000);
            }
        }

    }
}
