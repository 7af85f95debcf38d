// Stand-in for the ad SDK's mediation info on a loaded ad (the SDK can't be had here): the ad is
// express, and was shown through one network at one eCPM.
package com.bytedance.sdk.openadsdk.mediation;

public class MediationAdManager {

    /**
     * The same network and eCPM for every ad, unlike the SDK's per-ad values.
     */
    public static class ShowEcpm {
        public String getSdkName() {
            return "pangle";
        }

        public String getEcpm() {
            return "1250";
        }
    }

    public boolean isExpress() {
        return true;
    }

    public ShowEcpm getShowEcpm() {
        return new ShowEcpm();
    }
}
