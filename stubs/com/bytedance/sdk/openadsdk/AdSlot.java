// Stand-in for the Pangle ad SDK's AdSlot (an ad request), which can't be had here.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;

    public AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    /** The id of the ad served; none before an ad loads. */
    public String getAdId() {
        return null;
    }
}
