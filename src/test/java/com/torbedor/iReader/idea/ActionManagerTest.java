/*
 * Checks ActionManager's broadcasts among its registered receivers. Plain sends reach each
 * receiver whose filter matches, and ordered sends visit receivers by descending priority and stop
 * when one aborts. Receiver records its name in got and calls abortBroadcastImp when its abort
 * flag is set, while register builds the filter from the given actions and priority. ActionManager
 * keeps its receivers between tests, so clear() unregisters all of them after each test.
 */
package com.torbedor.iReader.idea;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {
    private final List<String> got = new ArrayList<>();

    /**
     * An inner class so that each receiver writes to this test instance's got list.
     */
    class Receiver extends ActionObservable.ActionReceiver {
        final String name;
        boolean abort;

        Receiver(String name) {
            this.name = name;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            got.add(name);
            if (abort) {
                abortBroadcastImp();
            }
        }
    }

    private Receiver register(String name, int priority, String... actions) {
        Receiver r = new Receiver(name);
        IntentFilter filter = new IntentFilter();
        for (String a : actions) {
            filter.addAction(a);
        }
        filter.setPriority(priority);
        ActionManager.registerBroadcastReceiver(r, filter);
        return r;
    }

    @After
    public void clear() {
        ActionManager.unregisterAll();
    }

    @Test
    public void broadcastsReachTheMatchingReceiversAndOrderedOnesGoByPriorityUntilAborted() {
        Receiver low = register("low", 0, ActionManager.ACTION_WIFI_RECEIVE_FILE, ActionManager.ACTION_CLOSE);
        Receiver high = register("high", 10, ActionManager.ACTION_WIFI_RECEIVE_FILE);
        register("other", 5, ActionManager.ACTION_WIFI_CLIENT_EXIT);

        ActionManager.sendBroadcast(new Intent(ActionManager.ACTION_CLOSE));
        assertEquals("[low]", got.toString());

        got.clear();
        // High (priority 10) runs before low (priority 0), and the receiver registered for another
        // action is skipped. The false result means no receiver aborted.
        assertFalse(ActionManager.sendOrderedBroadcast(new Intent(ActionManager.ACTION_WIFI_RECEIVE_FILE)));
        assertEquals("[high, low]", got.toString());

        got.clear();
        high.abort = true;
        // With high aborting, true is returned and low, at priority 0, never sees the intent.
        assertTrue(ActionManager.sendOrderedBroadcast(new Intent(ActionManager.ACTION_WIFI_RECEIVE_FILE)));
        assertEquals("[high]", got.toString());

        got.clear();
        ActionManager.unregisterBroadcastReceiver(high);
        ActionManager.unregisterBroadcastReceiver(low);
        ActionManager.sendBroadcast(new Intent(ActionManager.ACTION_WIFI_RECEIVE_FILE));
        assertEquals("[]", got.toString());
    }

    @Test
    public void anAbortStopsOnlyItsOwnBroadcastAndEqualPrioritiesAllReceive() {
        Receiver first = register("first", 10, ActionManager.ACTION_CLOSE);
        register("second", 0, ActionManager.ACTION_CLOSE);
        register("third", 0, ActionManager.ACTION_CLOSE);
        first.abort = true;
        // first aborts this ordered send, and its receipts are cleared without being checked.
        ActionManager.sendOrderedBroadcast(new Intent(ActionManager.ACTION_CLOSE));

        got.clear();
        first.abort = false;
        assertFalse(ActionManager.sendOrderedBroadcast(new Intent(ActionManager.ACTION_CLOSE)));
        // Three receipts show that the abort did not carry over to the new broadcast and that both
        // priority-0 receivers get it.
        assertEquals(3, got.size());
    }

    @Test
    public void aSecondRegistrationKeepsTheFirstFilter() {
        Receiver r = register("r", 0, ActionManager.ACTION_CLOSE);
        IntentFilter other = new IntentFilter(ActionManager.ACTION_INIT_AD);
        // Registering the same receiver again with another filter is expected to be ignored, so
        // INIT_AD reaches nobody while CLOSE still reaches r.
        ActionManager.registerBroadcastReceiver(r, other);
        ActionManager.sendBroadcast(new Intent(ActionManager.ACTION_INIT_AD));
        ActionManager.sendBroadcast(new Intent(ActionManager.ACTION_CLOSE));
        assertEquals("[r]", got.toString());
    }
}
