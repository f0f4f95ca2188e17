// Stand-in for the game SDK's ad-network info, which can't be had here.
package com.ss.union.game.sdk.core.base.adn_check.entity;

public class AdNetInfo {
    public AdNetType adnType;
    public String appId;
    public String adnVersion;
}
