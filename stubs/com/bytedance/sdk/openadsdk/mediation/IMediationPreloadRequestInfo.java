// Stand-in for the ad SDK's preload request (the SDK can't be had here).
package com.bytedance.sdk.openadsdk.mediation;

import java.util.List;

/**
 * No getAdSlot here, unlike the SDK.
 */
public interface IMediationPreloadRequestInfo {

    int getAdType();

    List<String> getPrimeRitList();
}
