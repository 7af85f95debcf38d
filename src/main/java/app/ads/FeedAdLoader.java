/*
 * Loads one express feed ad into a LinearLayout supplied by the caller. showIn defers loadAd onto
 * the container's UI queue. loadAd measures the container width in dp and asks the app server
 * which ad code id to use, then loadFeed requests the ad from the SDK, places its view in the
 * container and renders it. The server reply, the SDK callbacks and the show and click reports all
 * share the fields codeId, tid, widthDp and feedAd, which are filled in that order.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

import java.util.List;

import config.AppConfig;

import storage.LocalStorage;

import network.HttpCallback;
import network.HttpRequest;

import util.StringUtils;

public class FeedAdLoader {

    /**
     * Must be an Activity: it is cast when the dislike callback is attached, and a failed cast is
     * caught by the surrounding try, which skips render.
     */
    private Context context;
    private TTFeedAd feedAd;
    private LinearLayout container;
    private int widthDp = 0;
    private String codeId = "";
    /**
     * Server-supplied id sent back in the show and click reports; when the fallback code id is
     * used it keeps its previous value, initially 0.
     */
    private String tid = "0";

    public FeedAdLoader(Context context) {
        this.context = context;
    }

    public void showIn(LinearLayout container) {
        // Does nothing when ads are disabled or no container is given; otherwise the container is
        // kept for the later callbacks.
        if (!AppConfig.adsEnabled || container == null) {
            return;
        }
        this.container = container;
        // Posting defers loadAd to a later turn of the UI thread, so the width read there is not
        // taken during this call.
        container.post(() -> loadAd());
    }

    private void loadAd() {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1;
        }
        // Converts pixels to dp with rounding: a 1082 px wide container at density 3 gives 360.67
        // + 0.5, truncated to 361 dp. The guard above keeps density from being zero or negative.
        widthDp = (int) (container.getWidth() / density + 0.5f);

        new HttpRequest(context, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Only a non-empty aid switches to the server's code id; a reply without one loads
                // nothing.
                if (data.containsKey("aid") && !StringUtils.isEmpty(String.valueOf(data.get("aid")))) {
                    tid = String.valueOf(data.get("tid"));
                    codeId = String.valueOf(data.get("aid"));
                    loadFeed();
                }
            }

            @Override
            public void onError(ArrayMap<String, Object> errorData, Context ctx) {
                // A missing code counts as -1 and takes the fallback branch. Code 40303 ends
                // silently, 40304 gets the base callback's handling, and every other code loads
                // the fixed feed code id.
                int code = -1;
                if (errorData.containsKey("code")) {
                    code = Integer.parseInt(String.valueOf(errorData.get("code")));
                }
                if (code != 40303) {
                    if (code == 40304) {
                        super.onError(errorData, ctx);
                    } else {
                        codeId = "YOUR_FEED_CODE_ID";
                        loadFeed();
                    }
                }
            }
        }, "GET")
                .send("https://app-server.example/api/v2/ads/action/load?minor=2&class=10002&channel=" + AppConfig.channel + "&type=22", null);
    }

    private void loadFeed() {
        // The express width is the measured container width in dp with height 0, and a single ad
        // is requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(640, 320)
                .supportRenderControl()
                .setExpressViewAcceptedSize(widthDp, 0)
                .setAdCount(1)
                .build();

        TTAdNative adNative = AdSdkHolder.getAdManager().createAdNative(context);
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errorCode, String message) {
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                try {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    // Only the first ad is used; it is kept in the field so destroy can release
                    // it.
                    feedAd = ads.get(0);

                    // Non-express ads are ignored: nothing is added to the container and render is
                    // not called.
                    if (feedAd.getMediationManager().isExpress()) {
                        View adView = feedAd.getAdView();
                        if (adView != null) {
                            // Clearing first means repeated loads into the same container show one
                            // ad, not a stack of them.
                            container.removeAllViews();
                            container.addView(adView);
                        }

                        // 关闭按钮
                        feedAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                container.removeAllViews();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                        // 渲染监听
                        feedAd.setExpressRenderListener(new MediationExpressRenderListener() {
                            @Override
                            public void onAdClick() {
                                // Each click reports the shown eCPM, the tid and the mediation SDK
                                // name to the server; the request has no callback.
                                new HttpRequest(context, null, "GET")
                                        .send("https://app-server.example/api/v2/ads/action/clicked?class=10002&channel="
                                                + AppConfig.channel + "&type=22&ecpm="
                                                + feedAd.getMediationManager().getShowEcpm().getEcpm()
                                                + "&tid=" + tid
                                                + "&platformname=" + feedAd.getMediationManager().getShowEcpm().getSdkName(), null);
                            }

                            @Override
                            public void onAdShow() {
                                new HttpRequest(context, null, "GET")
                                        .send("https://app-server.example/api/v2/ads/action/showed?class=10002&channel="
                                                + AppConfig.channel + "&type=22&ecpm="
                                                + feedAd.getMediationManager().getShowEcpm().getEcpm()
                                                + "&tid=" + tid
                                                + "&platformname=" + feedAd.getMediationManager().getShowEcpm().getSdkName(), null);
                                // When the Bindding key holds a value, it is consumed once and
                                // BaiduCustomerNative is set to sdkName|eCPM|currentTimeMillis of
                                // this show; storage errors are printed and ignored.
                                try {
                                    if (!StringUtils.isEmpty(LocalStorage.getInstance(context).get("BaiduCustomerNativeBindding"))) {
                                        LocalStorage.getInstance(context).delete("BaiduCustomerNativeBindding");
                                        LocalStorage.getInstance(context).put("BaiduCustomerNative",
                                                feedAd.getMediationManager().getShowEcpm().getSdkName()
                                                        + "|" + feedAd.getMediationManager().getShowEcpm().getEcpm()
                                                        + "|" + System.currentTimeMillis());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                            }
                        });

                        // render runs only after both listeners are set, so the show, click and
                        // dislike handling is in place before rendering starts.
                        feedAd.render();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void destroy() {
        if (feedAd != null) {
            feedAd.destroy();
        }
    }
}
