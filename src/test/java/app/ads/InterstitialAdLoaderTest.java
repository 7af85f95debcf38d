/*
 * Loads interstitials of several types through the singleton InterstitialAdLoader and records the
 * callback's close, fail and exposed events. It checks the dialog each ad shows, the show and
 * click reports, the stored keys, and how refusals and errors are handled.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import config.AppConfig;
import storage.LocalStorage;

public class InterstitialAdLoaderTest extends AdTest {

    private final List<String> events = new CopyOnWriteArrayList<>();

    private void load(int type) {
        InterstitialAdLoader.getInstance().load(activity, type, new InterstitialAdLoader.AdCallback() {
            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onFail() {
                events.add("fail");
                // After recording, AdCallback's own onFail still runs.
                super.onFail();
            }

            @Override
            public void onExposed() {
                events.add("exposed");
            }
        });
    }

    private static View shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null before any dialog; otherwise, the first child of the latest dialog's content view,
        // which holds the ad's code id.
        return dialog == null ? null : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Checks the show report, clicks and closes the shown ad. */
    private void clickAndClose(String type, String ecpm, String platform) throws Exception {
        // The first report must be the show, so reports.get(1) is then the click.
        Map<String, String> shown = server.reports.get(0);
        assertEquals("showed", shown.get("action"));
        assertEquals("10001", shown.get("class"));
        assertEquals(type, shown.get("type"));
        assertEquals("1", shown.get("tid"));
        assertEquals(ecpm, shown.get("ecpm"));
        assertEquals(platform, shown.get("platformname"));
        shownAd().performClick();
        waitFor(() -> server.reports.size() == 2);
        assertEquals("clicked", server.reports.get(1).get("action"));
        assertEquals(ecpm, server.reports.get(1).get("ecpm"));
        // Dismissing the dialog makes the close, which the loader must pass on as onClose.
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> events.contains("close"));
    }

    @Test
    public void fullScreenVideoShowsReportsAndCloses() throws Exception {
        LocalStorage storage = LocalStorage.getInstance(activity);
        storage.put("BaiduCustomerInterstitialBindding", "1");
        // Set to true first because the shown ad is expected to turn it false.
        AppConfig.canShowAd = true;
        // Class 10001, type 1, aid 946001 and channel 1; the shown dialog must carry code id
        // 946001.
        serve("10001,1,946001,1");
        load(1);
        waitFor(() -> server.reports.size() == 1);

        assertEquals("946001", ((TextView) shownAd()).getText().toString());
        assertFalse(AppConfig.canShowAd);
        assertTrue(storage.get("BaiduCustomerInterstitial").matches("pangle\\|1250\\|\\d+"));
        assertNull(storage.get("BaiduCustomerInterstitialBindding"));
        clickAndClose("1", "1250", "pangle");
    }

    @Test
    public void expressInterstitialShowsWhenReady() throws Exception {
        serve("10001,2,947002,3");
        load(2);
        waitFor(() -> server.reports.size() == 1);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("947002", ((TextView) shownAd()).getText().toString());
        // Exposure must be the only event before the click and close.
        assertEquals(List.of("exposed"), events);
        // ecpm "2" is what ExpressInterstitialAd.getECPMLevel returns, and this path is expected
        // to report an empty platform name.
        clickAndClose("2", "2", "");
    }

    @Test
    public void cancelTimerKeepsALateExpressAdHidden() throws Exception {
        serve("10001,2,947002,3");
        load(2);
        // Waits only for the load log, then cancels before ExpressInterstitialAd turns ready about
        // 1000 ms after load. After 1500 ms, neither a dialog nor a report may exist.
        waitFor(() -> !ShadowLog.getLogsForTag("ExpressInterstitialAd").isEmpty());
        InterstitialAdLoader.getInstance().cancelTimer();
        settle(1500);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.reports.size());
    }

    @Test
    public void serverAnswersDecideWhatLoads() throws Exception {
        // "10001,4," splits with limit 5 into ["10001","4",""], so type 4 is answered with an
        // empty aid, which is expected to end in fail. Type 5 is refused with 40304, and type 6
        // with 50000.
        serve("10001,4,", "10001,5,refuse,40304,Come back tomorrow", "10001,6,refuse,50000,Busy");
        load(4);
        waitFor(() -> events.equals(List.of("fail")));

        load(5);
        waitFor(() -> events.size() == 2);
        assertEquals("Come back tomorrow", ShadowToast.getTextOfLatestToast());
        assertEquals("fail", events.get(1));

        // Type 7 is not in the table, so it gets 40303; the test expects neither a fail event nor
        // a dialog.
        load(7);
        settle(500);
        assertEquals(2, events.size());
        assertNull("40303 loads nothing", shownAd());

        // A refusal with another code, here 50000, is expected to fall back to the default
        // full-screen code id.
        load(6);
        waitFor(() -> shownAd() != null);
        assertEquals("YOUR_FULLSCREEN_CODE_ID", ((TextView) shownAd()).getText().toString());
    }
}
