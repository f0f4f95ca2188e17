package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.app.did.provider.InstallIdProvider;

/**
 * The alias this installation has with the push service: its install id. The MQTT client logs in with it as its
 * client id, and task uploads carry it.
 */
public class PushAliasProvider {

    public static String getAlias() {
        return InstallIdProvider.INSTANCE.getInstallId();
    }
}
