/*
 * Fills one JSONObject with two header writers, NetworkAccessHeader and NewUserHeader, and checks
 * the access type and new_user_mode values they write. Robolectric's shadow ConnectivityManager
 * supplies a connected Wi-Fi network, and the default shared preferences hold the new_user_mode
 * flag.
 */
package com.dorvadex.xianRead.header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseHeaderTest {

    @Test
    public void headersCarryTheNetworkAccessTypeAndTheNewUserMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI network is what makes the access header read wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject header = new JSONObject();
        new NetworkAccessHeader(app).fill(header);
        new NewUserHeader(app).fill(header);
        assertEquals("wifi", header.getString("access"));
        // With no stored preference the mode is written as the number 0, not as false.
        assertEquals(0, header.getInt("new_user_mode"));

        // commit writes synchronously, so a fresh NewUserHeader sees the flag. Filling the same
        // header again overwrites the earlier 0 with 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("new_user_mode", true).commit();
        new NewUserHeader(app).fill(header);
        assertEquals(1, header.getInt("new_user_mode"));
    }
}
