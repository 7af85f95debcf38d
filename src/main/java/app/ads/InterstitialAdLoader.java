/*
 * Loads one interstitial ad and shows it at once, through a process-wide singleton. load stores
 * the context, ad type and callback in fields and asks the app server for an ad code id and a
 * channel. It then loads either an ExpressInterstitialAd (channel 3) or a TTAdSdk full-screen
 * video ad. The ad callbacks read those fields instead of their own copies, so they report to
 * whatever the latest load set. Show and click events go to the server with tid and eCPM, and
 * outcomes reach the caller through AdCallback.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Timer;
import java.util.TimerTask;

import config.AppConfig;

import storage.LocalStorage;

import network.HttpCallback;
import network.HttpRequest;

import util.StringUtils;

public class InterstitialAdLoader {

    /**
     * The methods have empty bodies so callers override only what they need; onExposed is called
     * only on the ExpressInterstitialAd path.
     */
    public static class AdCallback {
        public void onClose() {}
        public void onFail() {}
        public void onExposed() {}
    }

    private static volatile InterstitialAdLoader instance;
    private Context context;
    private AdCallback listener;
    private int adType = 0;
    private ExpressInterstitialAd expressAd;
    private String codeId = "";
    private Timer timer;
    private String tid = "0";
    /**
     * Time spent polling for a ready express ad, advanced 500 ms per timer tick and reset on each
     * express load.
     */
    private long elapsedMs = 0;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create a single
     * instance.
     */
    public static InterstitialAdLoader getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdLoader.class) {
                if (instance == null) {
                    instance = new InterstitialAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites the shared context, type and callback before the request; context must be an
     * Activity because both show paths cast it.
     */
    public void load(Context ctx, final int type, AdCallback callback) {
        this.context = ctx;
        this.adType = type;
        this.listener = callback;

        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if (data.containsKey("aid") && !StringUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    tid = String.valueOf(data.get("tid"));
                    codeId = String.valueOf(data.get("aid"));
                    // With a non-empty aid, channel 3 picks the express interstitial and any other
                    // or missing channel picks the full-screen video; without an aid the caller
                    // gets onFail.
                    if (data.containsKey("channel") && Integer.parseInt(String.valueOf(data.get("channel"))) == 3) {
                        loadBaiduExpress();
                    } else {
                        loadFullScreenVideo();
                    }
                } else {
                    if (callback != null) callback.onFail();
                }
            }

            @Override
            public void onError(ArrayMap<String, Object> errorData, Context ctx) {
                // A missing code counts as -1. Code 40303 ends without notifying the caller, 40304
                // gets the base handling plus onFail, and any other code falls back to the fixed
                // full-screen code id and still tries to show an ad.
                int code = -1;
                if (errorData.containsKey("code")) {
                    code = Integer.parseInt(String.valueOf(errorData.get("code")));
                }
                if (code != 40303) {
                    if (code == 40304) {
                        super.onError(errorData, ctx);
                        if (callback != null) callback.onFail();
                    } else {
                        codeId = "YOUR_FULLSCREEN_CODE_ID";
                        loadFullScreenVideo();
                    }
                }
            }
        }, "GET").send("https://app-server.example/api/v2/ads/action/load?minor=2&class=10001&channel=0&type=" + type, null);
    }

    private void loadBaiduExpress() {
        // Resets the poll budget and cancels a timer left from an earlier load before creating the
        // new ad.
        elapsedMs = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        expressAd = new ExpressInterstitialAd(context, codeId);
        expressAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                // Polls every 500 ms from the moment of loading. Ticks at elapsed 0, 500 and so on
                // up to 2500 try to show, and the seventh tick, seeing 3000, cancels the timer,
                // which gives six attempts. The first ready check that succeeds shows the ad and
                // cancels the timer, so the ad is not shown twice.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (elapsedMs >= 3000) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            return;
                        }
                        if (expressAd != null && expressAd.isReady()) {
                            expressAd.show((Activity) context);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        // stop polling after about three seconds
                        elapsedMs += 500;
                    }
                }, 0, 500);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                // Load failure, exposure failure and no-ad all lead to onFail.
                if (listener != null) listener.onFail();
            }

            @Override
            public void onADExposed() {
                // The caller hears onExposed before the show report. The eCPM level is sent empty
                // when the SDK returns null, and platformname is always empty on this path.
                if (listener != null) listener.onExposed();
                String ecpm = "";
                if (expressAd.getECPMLevel() != null) {
                    ecpm = expressAd.getECPMLevel();
                }
                new HttpRequest(context, null, "GET")
                        .send("https://app-server.example/api/v2/ads/action/showed?class=10001&channel="
                                + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + tid + "&platformname=", null);
            }

            @Override
            public void onADExposureFailed() {
                if (listener != null) listener.onFail();
            }

            @Override
            public void onAdClick() {
                String ecpm = "";
                if (expressAd.getECPMLevel() != null) {
                    ecpm = expressAd.getECPMLevel();
                }
                new HttpRequest(context, null, "GET")
                        .send("https://app-server.example/api/v2/ads/action/clicked?class=10001&channel="
                                + AppConfig.channel + "&type=" + adType + "&ecpm=" + ecpm + "&tid=" + tid + "&platformname=", null);
            }

            @Override
            public void onAdClose() {
                if (listener != null) listener.onClose();
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNoAd(int code, String msg) {
                if (listener != null) listener.onFail();
            }
        });
        expressAd.load();
    }

    private void loadFullScreenVideo() {
        // Clears AppConfig.canShowAd before the full-screen request is made.
        AppConfig.canShowAd = false;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .build();
        TTAdNative adNative = AdSdkHolder.getAdManager().createAdNative(context);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) listener.onFail();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The interaction listener is attached before showFullScreenVideoAd, so the show
                // and click callbacks are in place when the ad appears. The ad is shown as soon as
                // it loads, without waiting for a cached callback.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Reports the show with the mediation eCPM and SDK name taken from the ad
                        // itself, and the tid from the latest server reply.
                        new HttpRequest(context, null, "GET")
                                .send("https://app-server.example/api/v2/ads/action/showed?class=10001&channel="
                                        + AppConfig.channel + "&type=" + adType + "&ecpm="
                                        + ad.getMediationManager().getShowEcpm().getEcpm()
                                        + "&tid=" + tid
                                        + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                        try {
                            // A non-empty BaiduCustomerInterstitialBindding entry is consumed
                            // once: it is deleted and BaiduCustomerInterstitial is set to
                            // sdkName|eCPM|currentTimeMillis. Storage errors are printed and
                            // ignored.
                            if (!StringUtils.isEmpty(LocalStorage.getInstance(context).get("BaiduCustomerInterstitialBindding"))) {
                                LocalStorage.getInstance(context).delete("BaiduCustomerInterstitialBindding");
                                LocalStorage.getInstance(context).put("BaiduCustomerInterstitial",
                                        ad.getMediationManager().getShowEcpm().getSdkName()
                                                + "|" + ad.getMediationManager().getShowEcpm().getEcpm()
                                                + "|" + System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        new HttpRequest(context, null, "GET")
                                .send("https://app-server.example/api/v2/ads/action/clicked?class=10001&channel="
                                        + AppConfig.channel + "&type=" + adType + "&ecpm="
                                        + ad.getMediationManager().getShowEcpm().getEcpm()
                                        + "&tid=" + tid
                                        + "&platformname=" + ad.getMediationManager().getShowEcpm().getSdkName(), null);
                    }

                    @Override
                    public void onAdClose() {
                        // On this path only closing the ad reaches the caller as onClose;
                        // finishing or skipping the video reports nothing.
                        if (listener != null) listener.onClose();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd((Activity) context);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /**
     * Stops the express polling timer if one is running, so no further show attempt follows; does
     * nothing otherwise.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
