/*
 * Drives the app's services as Android would, through Robolectric service controllers and
 * broadcasts, and reads their effects from the shadow notification manager, the database and the
 * shared preferences. The notice test queues items by broadcast and expects them posted only after
 * a delay. The subscription test starts one notification and then clears it. The sync test needs
 * the local app server and a signed-in user. The proxy test records each lifecycle call of a
 * nested service to show that the proxy passes every call on, in order.
 */
package com.torbedor.iReader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Wait;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.service.AbsServiceProxy;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.ui.activity.SubscribeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services, started by intents as Android does. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Every check on posted notifications goes through this system service of the app context.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void noticeBroadcastsFillTheCenterAndTheStartShowsThemLater() {
        // The service is only created here, never started; the test reaches it through broadcasts
        // alone.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        Context app = APP.getAppContext();
        // Adds notices 7 and 8 with their id in the Action extra; 8 is removed again just below,
        // so only 7 should be posted.
        for (int id : new int[]{7, 8}) {
            Intent add = new Intent("com.torbedor.iReader.service.notice.add").setPackage(app.getPackageName());
            add.putExtra("Action", id).putExtra("Serializable", new NotificationItem("更新" + id, "新章节", null));
            app.sendBroadcast(add);
        }
        app.sendBroadcast(new Intent("com.torbedor.iReader.service.notice.remove").putExtra("Action", 8).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(NotificationService.ACTION_NOTIFY_START).setPackage(app.getPackageName()));
        // After idling with no time advanced nothing is posted yet, so the start action schedules
        // the posting for later.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size());
        // Advancing the main looper by 60 seconds runs the delayed posting; exactly one
        // notification appears, id 7, titled with its item's title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("更新7", shadowOf(shadowOf(notifications()).getNotification(7)).getContentTitle());

        // The clear broadcast removes what was posted, with no wait beyond one idle.
        app.sendBroadcast(new Intent("com.torbedor.iReader.service.notice.clear").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size());
        service.destroy();
    }

    @Test
    public void subscriptionNotificationShowsItsActionsAndClears() {
        Intent show = new Intent(SubscribeService.SHOW_NOTIFICATION_ACTION).putExtra("title", "每日新闻").putExtra("content", "第3期");
        // The show intent is delivered through startCommand with start id 1, and its title and
        // content extras become the notification's text.
        ServiceController<SubscribeService> service = Robolectric.buildService(SubscribeService.class, show).create().startCommand(0, 1);
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("每日新闻", shadowOf(notification).getContentTitle());
        // The posted notification carries two action buttons and high priority, and its content
        // intent opens the subscription detail screen.
        assertEquals(2, notification.actions.length);
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SubscribeDetailActivity.class.getName(), open.getComponent().getClassName());

        // A second command, start id 2, with the clear action removes the notification, and the
        // service stops itself.
        service.withIntent(new Intent(SubscribeService.CLEAR_NOTIFICATION_ACTION)).startCommand(0, 2);
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void dailySyncFetchesExtraInfoOfShelfBooksWithoutIt() throws Exception {
        // The sync fetches from the local app server, and a user is signed in first.
        AppServer.start();
        Wait.signInNewUser();
        // Three shelf books are inserted, but only 1001 and 1002 are expected to get extra info;
        // book id 0 gets none.
        for (int id : new int[]{1001, 1002, 0}) {
            BookItem book = new BookItem();
            book.mFile = "/books/" + id + ".epub";
            book.mBookID = id;
            DBAdapter.getInstance().insertBook(book);
        }
        Robolectric.buildService(SyncIntentService.class, new Intent()).create().startCommand(0, 1);
        // The extra rows appear some time after startCommand returns, so the test polls until the
        // extra table exists and holds two ids.
        Wait.until(() -> DBAdapter.getInstance().tableIsExist("extra") && DBAdapter.getInstance().getAllExtraBookid().size() == 2);
        List<Integer> ids = new ArrayList<>(DBAdapter.getInstance().getAllExtraBookid());
        // The ids come back in no stated order, so they are sorted before the comparison.
        ids.sort(null);
        assertEquals(Arrays.asList(1001, 1002), ids);
        // The sync records today's date under book_extra_time.
        assertEquals(DATE.getDateYMD(), SPHelper.getInstance().getString("book_extra_time", ""));
        // Logs out so the signed-in user does not carry over into later tests.
        Account.getInstance().logout();
    }

    /** A plug-in's service, here on the class path. */
    public static class PluginService extends Service {
        /**
         * Static so that the instance the proxy runs and the test read the same record; it is
         * never cleared, so the proxy test is its only writer.
         */
        static final List<String> CALLS = new ArrayList<>();

        @Override
        public void onCreate() {
            // Records whether the service already has a base context when it is created.
            CALLS.add("create " + (getBaseContext() != null));
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            CALLS.add("start " + intent.getAction());
            // This return value lets the test check that the proxy hands the nested service's
            // result back unchanged.
            return START_REDELIVER_INTENT;
        }

        @Override
        public IBinder onBind(Intent intent) {
            CALLS.add("bind");
            return null;
        }

        @Override
        public void onDestroy() {
            CALLS.add("destroy");
        }
    }

    /**
     * Supplies the nested service's class name and a plugin name, which the proxy base class uses
     * to find the service it forwards to.
     */
    public static class PluginServiceProxy extends AbsServiceProxy {
        @Override
        protected String getServiceClassName() {
            return PluginService.class.getName();
        }

        @Override
        protected String getPluginName() {
            return "plugin_demo";
        }
    }

    @Test
    public void proxyForwardsEveryCallToThePluginsService() {
        // Create, one start, a bind and destroy on the proxy must show up in the nested service's
        // record in that order, with a base context present at create.
        ServiceController<PluginServiceProxy> proxy = Robolectric.buildService(PluginServiceProxy.class, new Intent("play")).create();
        assertEquals(Service.START_REDELIVER_INTENT, proxy.get().onStartCommand(new Intent("play"), 0, 1));
        proxy.bind().destroy();
        assertEquals(Arrays.asList("create true", "start play", "bind", "destroy"), PluginService.CALLS);
    }
}
