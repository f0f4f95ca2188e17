// Stand-in for the MQTT client fork's login-info provider (not in the stock Eclipse Paho client), which can't be had here.
package org.eclipse.paho.mqttv5.client;

public interface IMqttInfoProvider {
    String clientId();

    String username();

    String password();
}
