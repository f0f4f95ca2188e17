package com.torbedor.iReader.service;

import android.app.NotificationManager;
import android.content.Context;

import com.torbedor.iReader.app.APP;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The notices waiting to be shown, by id, in the order added (a new notice of an id replaces the old one). Removing or
 * clearing also takes shown notices off the status bar.
 */
public class NotificationCenter {

    private static final NotificationCenter INSTANCE = new NotificationCenter();

    private final Map<Integer, NotificationItem> mItems = new LinkedHashMap<>();

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addNotification(int id, NotificationItem item) {
        if (item != null) {
            mItems.put(id, item);
        }
    }

    public synchronized void removeNotification(int id) {
        mItems.remove(id);
        manager().cancel(id);
    }

    public synchronized void clearNotifications() {
        for (int id : mItems.keySet()) {
            manager().cancel(id);
        }
        mItems.clear();
    }

    /** A copy of the waiting notices. */
    public synchronized Map<Integer, NotificationItem> getNotifications() {
        return new LinkedHashMap<>(mItems);
    }

    private static NotificationManager manager() {
        return (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
