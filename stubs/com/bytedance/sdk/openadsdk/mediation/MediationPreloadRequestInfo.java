// Stand-in for the ad SDK's preload request (the SDK can't be had here): keeps what preload reads.
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

public class MediationPreloadRequestInfo implements IMediationPreloadRequestInfo {

    private final int adType;
    private final List<String> primeRitList;

    /**
     * Drops adSlot, which the SDK's request keeps.
     */
    public MediationPreloadRequestInfo(int adType, AdSlot adSlot, List<String> primeRitList) {
        this.adType = adType;
        this.primeRitList = primeRitList;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public List<String> getPrimeRitList() {
        return primeRitList;
    }
}
