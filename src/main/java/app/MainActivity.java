/*
 * onCreate makes a bare LinearLayout the content view and hands it to a FeedAdLoader, after
 * AdSdkHolder has been initialised and asked to preload, then asks the singleton
 * InterstitialAdLoader for one ad. onDestroy releases the feed loader and cancels the
 * interstitial's timer. The FeedAdLoader field is the only state the two callbacks share.
 */
package app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.ads.AdSdkHolder;
import app.ads.FeedAdLoader;
import app.ads.InterstitialAdLoader;

/**
 * The app's start: starts the ad SDK, preloads, shows a feed ad in the content view and one
 * interstitial.
 */
public class MainActivity extends Activity {

    /** The interstitial slot (its type) shown at the start. */
    static final int INTERSTITIAL_TYPE = 1;

    private FeedAdLoader feedAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout container = new LinearLayout(this);
        setContentView(container);

        AdSdkHolder.init(this);
        AdSdkHolder.preloadAds(this);
        feedAdLoader = new FeedAdLoader(this);
        feedAdLoader.showIn(container);
        InterstitialAdLoader.getInstance().load(this, INTERSTITIAL_TYPE, new InterstitialAdLoader.AdCallback());
    }

    @Override
    protected void onDestroy() {
        feedAdLoader.destroy();
        // The loader is a singleton that outlives this activity, so cancelling here keeps an
        // interstitial that becomes ready later from showing, as
        // cancelTimerKeepsALateExpressAdHidden checks.
        InterstitialAdLoader.getInstance().cancelTimer();
        super.onDestroy();
    }
}
