/*
 * Builds and manages one ongoing audio notification, driven entirely by the action of each start
 * intent. A show or update action creates the channel on Android 8 and later, then builds the
 * notification from the intent's title and content extras. Each non-empty media action the
 * subclass returns becomes a button that broadcasts that action back to this app. The clear action
 * cancels the notification and stops the service. Because every notification shares one fixed id,
 * the show, update and clear actions all act on the same entry.
 */
package com.torbedor.iReader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dorvadex.xianRead.R;

/**
 * The notification of something playing (audio): started with the show or update action (extras "title" and
 * "content") it shows or changes the notification, which opens the content activity and carries a button for each
 * media action the subclass names (an empty or null action has none); the clear action takes it away and stops the
 * service.
 */
public abstract class AudioNotificationServiceBase extends Service {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    private static final String CHANNEL_ID = "audio";
    /**
     * Every notification of this service uses this one id, so a second show or update replaces the
     * first, and clear removes whatever is shown.
     */
    private static final int NOTIFICATION_ID = 0x5ab;

    public abstract String getUpdateAction();

    public abstract String getShowAction();

    public abstract String getClearAction();

    public abstract String getPlayAction();

    public abstract String getExitAction();

    public abstract String getPreviousAction();

    public abstract String getNextAction();

    public abstract String getPauseAction();

    public abstract String getStopAction();

    public abstract int getPriority();

    public abstract Class getContentActivityClass();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which equals() never matches, so the service then
        // does nothing.
        String action = intent == null ? null : intent.getAction();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (getShowAction().equals(action) || getUpdateAction().equals(action)) {
            // On Android 8 and later a channel must exist before notify(); creating an existing
            // channel again does no harm, so it is done on every show or update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.audio_channel),
                        NotificationManager.IMPORTANCE_LOW));
            }
            // All incoming extras are copied, so the opened activity gets the same title and
            // content the notification shows.
            Intent open = new Intent(this, getContentActivityClass()).putExtras(intent);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notice).setPriority(getPriority()).setOngoing(true)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE)).setContentText(intent.getStringExtra(EXTRA_CONTENT))
                    .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            // The two arrays are parallel: index i pairs an action with its label, and i is also
            // the broadcast's request code, so each button keeps a distinct PendingIntent (for
            // example, pause uses code 2).
            String[] actions = {getPreviousAction(), getPlayAction(), getPauseAction(), getStopAction(), getNextAction(), getExitAction()};
            int[] labels = {R.string.audio_previous, R.string.audio_play, R.string.audio_pause, R.string.audio_stop,
                    R.string.audio_next, R.string.audio_exit};
            for (int i = 0; i < actions.length; i++) {
                if (!TextUtils.isEmpty(actions[i])) {
                    // Setting the package keeps the button's broadcast inside this app.
                    Intent broadcast = new Intent(actions[i]).setPackage(getPackageName());
                    builder.addAction(0, getString(labels[i]), PendingIntent.getBroadcast(this, i, broadcast, PendingIntent.FLAG_IMMUTABLE));
                }
            }
            manager.notify(NOTIFICATION_ID, builder.build());
        } else if (getClearAction().equals(action)) {
            manager.cancel(NOTIFICATION_ID);
            stopSelf();
        }
        // If the system kills the service, it is not recreated; the next show or update action
        // restarts it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
