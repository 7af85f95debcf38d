/*
 * Initialises the TTAdSdk ad SDK once per process and preloads a splash ad and a full-screen ad
 * through its mediation manager. init must run before getAdManager or preloadAds is used, because
 * both go through the SDK's static state. The feed and interstitial loaders in this package get
 * their TTAdNative from getAdManager.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.qq.e.R;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

public class AdSdkHolder {

    /**
     * Set as soon as start has been called, not when it succeeds, so a later init never retries
     * even if the start callback reported fail.
     */
    private static boolean initialized;

    /**
     * Debug logging is off, mediation is on, and the app name given to the SDK comes from the
     * string resource app_name.
     */
    private static TTAdConfig buildConfig(Context ctx) {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName(ctx.getString(R.string.app_name))
                .debug(false)
                .useMediation(true)
                .build();
    }

    private static void initSdk(Context ctx) {
        if (initialized) return;
        TTAdSdk.init(ctx, buildConfig(ctx));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i("TTAdManagerHolder", "success: " + TTAdSdk.isInitSuccess());
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("TTAdManagerHolder", "fail:  code = " + code + " msg = " + msg);
            }
        });
        initialized = true;
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context ctx) {
        initSdk(ctx);
    }

    public static void preloadAds(Activity activity) {
        // Any exception while building the requests or preloading is printed and swallowed, so
        // callers get no signal of failure.
        try {
            List<IMediationPreloadRequestInfo> preloadList = new ArrayList<>();

            // The splash user id is the uuid entry of AppConfig.userInfo, or empty when no user
            // info has been loaded; a missing uuid key gives the string null.
            AdSlot splashSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_SPLASH_CODE_ID")
                    .setOrientation(1)
                    .setUserID(AppConfig.userInfo != null ? String.valueOf(AppConfig.userInfo.get("uuid")) : "")
                    .build();
            List<String> splashAds = new ArrayList<>();
            splashAds.add("YOUR_SPLASH_CODE_ID");
            preloadList.add(new MediationPreloadRequestInfo(7, splashSlot, splashAds));

            AdSlot fullScreenSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_FULLSCREEN_CODE_ID")
                    .setOrientation(1)
                    .build();
            List<String> fullScreenAds = new ArrayList<>();
            fullScreenAds.add("YOUR_FULLSCREEN_CODE_ID");
            preloadList.add(new MediationPreloadRequestInfo(8, fullScreenSlot, fullScreenAds));

            TTAdSdk.getMediationManager().preload(activity, preloadList, 2, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
