// Stand-in for the express interstitial SDK's ad (the SDK can't be had here): load() reports the
// ad loaded, its material is cached about a second later, and show() puts a dialog showing the code
// id on the activity; a tap is a click, dismissing it closes the ad.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class ExpressInterstitialAd {

    private final String codeId;
    private ExpressInterstitialListener listener;
    private volatile boolean ready;

    public ExpressInterstitialAd(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i("ExpressInterstitialAd", "load " + codeId);
        listener.onADLoaded();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                ready = true;
            }
        }, 1000);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Dialog dialog = new Dialog(activity);
            TextView view = new TextView(activity);
            view.setText(codeId);
            view.setOnClickListener(v -> listener.onAdClick());
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> listener.onAdClose());
            dialog.show();
            listener.onADExposed();
        });
    }

    /**
     * In this stub the level is always "2"; the SDK returns the level of the ad it loaded.
     */
    public String getECPMLevel() {
        return "2";
    }
}
