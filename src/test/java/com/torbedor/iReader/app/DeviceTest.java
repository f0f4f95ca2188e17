/*
 * Sets the shadow ConnectivityManager's active network in turn and reads Device's network code
 * back. Connected Wi-Fi gives 3, connected mobile gives 0, disconnected Wi-Fi gives -1, and no
 * active network makes NetworkUtil report unavailable.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.iReader.tools.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void networkTypeIsMinusOneOfflineThreeOnWifiAndZeroOnMobile() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        assertEquals(3, Device.getNetType());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertEquals(0, Device.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        assertEquals(-1, Device.getNetType());
        // A null active network is the no-connection case.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(NetworkUtil.isNetworkUnavailable());
    }

    /**
     * Builds a NetworkInfo whose coarse and detailed states agree; only CONNECTED maps to a
     * connected detailed state, and everything else maps to DISCONNECTED.
     */
    private static NetworkInfo network(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Subtype 0 and isAvailable true are fixed for every case.
        return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
    }
}
