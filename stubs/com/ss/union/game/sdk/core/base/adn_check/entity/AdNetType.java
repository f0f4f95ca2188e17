// Stand-in for the game SDK's ad-network type, which can't be had here.
package com.ss.union.game.sdk.core.base.adn_check.entity;

public enum AdNetType {
    Pangle
}
