/*
 * Drives FeedAdLoader through showIn on a new LinearLayout content view. It checks the show and
 * click reports, the stored keys and the removal on close, and then how server refusals, an
 * unreachable server and adsEnabled change what appears.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import config.AppConfig;
import storage.LocalStorage;

public class FeedAdLoaderTest extends AdTest {

    private LinearLayout container;

    /**
     * Each call makes a new container, so shownCodeId looks only at the newest loader's output.
     */
    private FeedAdLoader showIn() {
        container = new LinearLayout(activity);
        activity.setContentView(container);
        FeedAdLoader loader = new FeedAdLoader(activity);
        loader.showIn(container);
        return loader;
    }

    private String shownCodeId() {
        // Null when nothing was added; otherwise, the code id the feed ad's TextView shows.
        return container.getChildCount() == 0 ? null : ((TextView) container.getChildAt(0)).getText().toString();
    }

    @Test
    public void feedAdShowsReportsAndCloses() throws Exception {
        LocalStorage storage = LocalStorage.getInstance(activity);
        // Stored ahead of time so the test can check that a shown ad removes it.
        storage.put("BaiduCustomerNativeBindding", "1");
        // The slot line gives class 10002, type 22, aid 945001 and channel 1. The test expects aid
        // 945001 as the shown code id and tid "1", the first tid the server hands out.
        serve("10002,22,945001,1");
        FeedAdLoader loader = showIn();
        waitFor(() -> server.reports.size() == 1);

        View ad = container.getChildAt(0);
        assertEquals("945001", shownCodeId());
        assertTrue(container.getWidth() > 0);
        // TTFeedAd turns the slot's express width in dp back into px, so this checks that the
        // loader passed the container's width.
        assertEquals(container.getWidth(), ad.getLayoutParams().width);
        Map<String, String> shown = server.reports.get(0);
        assertEquals("showed", shown.get("action"));
        assertEquals("10002", shown.get("class"));
        assertEquals("22", shown.get("type"));
        assertEquals("1", shown.get("tid"));
        assertEquals("1250", shown.get("ecpm"));
        assertEquals("pangle", shown.get("platformname"));
        // Only the form platform|ecpm|digits is checked.
        assertTrue(storage.get("BaiduCustomerNative").matches("pangle\\|1250\\|\\d+"));
        assertNull(storage.get("BaiduCustomerNativeBindding"));

        ad.performClick();
        waitFor(() -> server.reports.size() == 2);
        assertEquals("clicked", server.reports.get(1).get("action"));
        assertEquals("1", server.reports.get(1).get("tid"));

        // A long press picks close in the dislike menu, which the loader is expected to answer by
        // removing the ad from the container.
        ad.performLongClick();
        assertEquals(0, container.getChildCount());
        loader.destroy();
        // After destroy, TTFeedAd has dropped its render listener, so this click sends no report
        // and the count stays 2.
        ad.performClick();
        settle(300);
        assertEquals(2, server.reports.size());
    }

    @Test
    public void serverAnswersDecideWhatLoads() throws Exception {
        // With no lines in the table, every slot is refused with 40303.
        serve();
        showIn();
        settle(500);
        assertNull("40303 loads nothing", shownCodeId());

        // A 40304 refusal is expected to end in a toast showing the server's message, with no ad.
        serve("10002,22,refuse,40304,Come back tomorrow");
        showIn();
        waitFor(() -> "Come back tomorrow".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shownCodeId());

        // Nothing listens on port 1, so HttpRequest reports an error and the loader is expected to
        // show YOUR_FEED_CODE_ID instead.
        System.setProperty("app.server", "http://127.0.0.1:1");
        showIn();
        waitFor(() -> "YOUR_FEED_CODE_ID".equals(shownCodeId()));

        serve("10002,22,945001,1");
        AppConfig.adsEnabled = false;
        showIn();
        settle(500);
        // Reset before asserting, so a failed assert can't leave ads off for later tests.
        AppConfig.adsEnabled = true;
        assertNull(shownCodeId());
        // No show report and no ad: nothing was shown while ads were off.
        assertEquals(0, server.reports.size());
    }
}
