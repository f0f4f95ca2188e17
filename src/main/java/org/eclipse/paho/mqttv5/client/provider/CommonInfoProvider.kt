/*
 * Supplies MQTT login details: push alias as client id, current account name and token as username
 * and password.
 */
package org.eclipse.paho.mqttv5.client.provider

import com.torbedor.iReader.account.Account
import com.torbedor.iReader.thirdplatform.push.PushAliasProvider
import org.eclipse.paho.mqttv5.client.IMqttInfoProvider

class CommonInfoProvider : IMqttInfoProvider {

    /**
     * Each getter reads its value anew on every call; nothing is cached.
     */
    override fun clientId(): String {
        return PushAliasProvider.getAlias()
    }

    override fun username(): String {
        return Account.getInstance().name
    }

    override fun password(): String {
        return Account.getInstance().token
    }
}
