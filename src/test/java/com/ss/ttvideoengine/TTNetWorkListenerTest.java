/*
 * Exercises TTNetWorkListener against Robolectric's shadow connectivity and wifi services. connect
 * fakes one active network and marks the other transport disconnected. broadcast delivers a system
 * intent and drains the main looper, so the listener's receiver has run before any assertion. The
 * test registers a callback, starts listening on wifi, then sends an RSSI change and two mobile
 * connectivity changes, checking access type, signal strength and quality after each, and finally
 * the callback's ordered log. Listening is stopped in finally so the instance from getInstance
 * does not keep a live registration after the test.
 */
package com.ss.ttvideoengine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TTNetWorkListenerTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets the test set NetworkInfo per transport type, and the active NetworkInfo,
     * that the listener will read.
     */
    final ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

    void connect(int type, int subtype) {
        NetworkInfo on = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        // The other transport is always written as disconnected, so switching from wifi to mobile
        // leaves no stale connected wifi entry; for TYPE_WIFI the other is TYPE_MOBILE, and for
        // any other type it is TYPE_WIFI.
        int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        cm.setNetworkInfo(type, on);
        cm.setNetworkInfo(other, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, other, 0, true, NetworkInfo.State.DISCONNECTED));
        cm.setActiveNetworkInfo(on);
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void accessTypeAndSignalLevelChangesReachCallbacks() {
        List<String> changes = new ArrayList<>();
        // Each change is logged as type:newValue. The callback is passed only as a WeakReference,
        // so this local variable is what keeps it reachable for the whole test.
        NetworkCallback callback = (type, from, to) -> changes.add(type + ":" + to);
        TTNetWorkListener listener = TTNetWorkListener.getInstance();
        listener.addCallback(new WeakReference<>(callback));
        // The wifi network is faked before startListen, so the first reading taken on start
        // already sees wifi.
        connect(ConnectivityManager.TYPE_WIFI, 0);
        listener.startListen(app);
        try {
            assertEquals(TTNetWorkListener.NETWORK_WIFI, listener.getAccessType());
            // without the wifi-state permission there is no reading: the error level, not excellent
            assertEquals(10, listener.getSignalStrength());

            // The host rates the signal at its lowest level.
            ShadowWifiManager.setSignalLevelInPercent(0f);
            // newRssi is the extra that an RSSI_CHANGED broadcast carries; together with the
            // zero-percent level set just above, it must rate as weak.
            broadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra("newRssi", -95));
            assertEquals(TTNetWorkListener.STRENGTH_WEAK, listener.getSignalStrength());
            assertEquals("weak", listener.getNetworkQuality());

            // EDGE and LTE are both TYPE_MOBILE, so the only thing that sets their access types
            // apart is the subtype.
            connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
            broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            int edge = listener.getAccessType();
            connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
            broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            int lte = listener.getAccessType();
            // 4G is rated above 2G.
            assertEquals(TTNetWorkListener.SPEED_SLOW, edge);
            assertTrue("LTE tier " + lte, lte > edge);
            // The last two entries carry the EDGE and LTE access types under callback type 0.
            // Because the whole list must match exactly, no broadcast may raise an extra callback.
            assertEquals(Arrays.asList("0:0", "1:1", "0:" + edge, "0:" + lte), changes);
        } finally {
            listener.stopListen(app);
        }
    }
}
