package com.dorvadex.xianRead.crash;

import com.torbedor.iReader.plugin.PluginRely;

/** What the crash reports of this app carry about its build: the channel it was published on. */
public class CrashConfig {

    final String channel;

    private CrashConfig(String channel) {
        this.channel = channel;
    }

    public static CrashConfig create() {
        return new CrashConfig(PluginRely.getChannelId());
    }
}
