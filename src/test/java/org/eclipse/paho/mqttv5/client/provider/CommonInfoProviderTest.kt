package org.eclipse.paho.mqttv5.client.provider

import com.torbedor.app.did.provider.InstallIdProvider
import com.torbedor.iReader.account.Account
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The MQTT login is the push alias (the install id) and the account now signed in. */
@RunWith(RobolectricTestRunner::class)
class CommonInfoProviderTest {

    @Test
    fun loginFollowsTheAccount() {
        val provider = CommonInfoProvider()
        assertEquals(InstallIdProvider.getInstallId(), provider.clientId())
        Account.getInstance().loadFromJson(JSONObject().put("name", "reader3").put("token", "tk3"))
        assertEquals("reader3", provider.username())
        assertEquals("tk3", provider.password())
        Account.getInstance().logout()
    }
}
