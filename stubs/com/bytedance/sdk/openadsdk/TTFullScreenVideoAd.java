// Stand-in for the ad SDK's full-screen video ad (the SDK can't be had here): a dialog on the
// activity showing the code id; a tap is a click on its bar, dismissing it closes the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.MediationAdManager;

/**
 * onVideoComplete and onSkippedVideo are never called in this stub, unlike the SDK, whose ad calls
 * them when the video ends or is skipped.
 */
public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public MediationAdManager getMediationManager() {
        return new MediationAdManager();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        TextView view = new TextView(activity);
        view.setText(codeId);
        view.setOnClickListener(v -> listener.onAdVideoBarClick());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onAdShow();
    }
}
