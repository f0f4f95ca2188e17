package com.dorvadex.xianRead.privacy;

/**
 * A location handed to the ad SDK through AdPrivacyConfig.getLocation(); the app supplies none.
 */
public class LocationInfo {
}
