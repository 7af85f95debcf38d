// Stand-in for the ad SDK's express feed ad (the SDK can't be had here): its view shows the code
// id at the slot's express width; a tap is a click, a long press picks "close" in the dislike menu.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public class TTFeedAd {

    private final TextView view;
    private MediationExpressRenderListener renderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTFeedAd(Context context, AdSlot slot) {
        view = new TextView(context);
        view.setText(slot.codeId);
        int widthPx = (int) (slot.expressWidthDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> {
            if (renderListener != null) renderListener.onAdClick();
        });
        view.setOnLongClickListener(v -> {
            if (dislikeCallback != null) dislikeCallback.onSelected(0, "close", false);
            return true;
        });
    }

    public MediationAdManager getMediationManager() {
        return new MediationAdManager();
    }

    public View getAdView() {
        return view;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    /**
     * In this stub render reports success at once with height 0, while the SDK renders
     * asynchronously and passes the measured size.
     */
    public void render() {
        if (renderListener != null) {
            renderListener.onRenderSuccess(view, view.getLayoutParams().width, 0, true);
            renderListener.onAdShow();
        }
    }

    public void destroy() {
        renderListener = null;
        dislikeCallback = null;
    }
}
