// Stand-in for the ad SDK's entry point (the SDK can't be had here): start succeeds when init was
// given an app id; the mediation manager's preload logs what it is handed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;

import java.util.List;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static class MediationManager {
        /**
         * In this stub preload only logs and loads nothing; the SDK's preload fetches the listed
         * slots' ads ahead of use.
         */
        public void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int parallelNum, int requestIntervalS) {
            for (IMediationPreloadRequestInfo request : requests) {
                Log.i("TTAdSdk", "preload type " + request.getAdType() + ": " + request.getPrimeRitList());
            }
        }
    }

    private static TTAdConfig config;
    private static boolean initSuccess;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            callback.fail(4000, "init was given no app id");
            return;
        }
        initSuccess = true;
        callback.success();
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static MediationManager getMediationManager() {
        return new MediationManager();
    }
}
