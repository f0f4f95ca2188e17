// Stand-in for the Pangle ad SDK's TTNativeExpressAd type, which can't be had here (the stand-in never loads one).
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}
