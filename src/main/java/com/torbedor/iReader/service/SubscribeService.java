/*
 * Configures the subscription audio notification by giving AudioNotificationServiceBase its fixed
 * action strings, priority and tap target. Every getter returns a constant and holds no state.
 */
package com.torbedor.iReader.service;

import android.support.v4.app.NotificationCompat;

import com.torbedor.iReader.ui.activity.SubscribeDetailActivity;

public class SubscribeService extends AudioNotificationServiceBase {

    /**
     * The show, clear and update constants are what the matching getters below return, so senders
     * and the base class use the same strings.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String SHOW_NOTIFICATION_ACTION = "com.torbedor.ireader.subscribe.shownotification";
    public static final String CLEAR_NOTIFICATION_ACTION = "com.torbedor.ireader.subscribe.clearnotification";
    public static final String UPDATE_NOTIFICATION_ACTION = "com.torbedor.ireader.subscribe.updatenotification";

    @Override
    public String getUpdateAction() {
        return SubscribeService.UPDATE_NOTIFICATION_ACTION;
    }

    @Override
    public String getShowAction() {
        return SubscribeService.SHOW_NOTIFICATION_ACTION;
    }

    @Override
    public String getClearAction() {
        return SubscribeService.CLEAR_NOTIFICATION_ACTION;
    }

    @Override
    public String getPlayAction() {
        return "com.torbedor.iReader.subscribe.media.play";
    }

    @Override
    public String getExitAction() {
        return "com.torbedor.iReader.subscribe.media.exit";
    }

    /**
     * Previous and next return null, while pause and stop return an empty string. Only play, exit,
     * show, clear and update return named actions.
     */
    @Override
    public String getPreviousAction() {
        return null;
    }

    @Override
    public String getNextAction() {
        return null;
    }

    @Override
    public String getPauseAction() {
        return "";
    }

    @Override
    public String getStopAction() {
        return "";
    }

    /**
     * High priority and SubscribeDetailActivity as the content target are the only settings here
     * besides the action strings.
     */
    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_HIGH;
    }

    @Override
    public Class getContentActivityClass() {
        return SubscribeDetailActivity.class;
    }
}
