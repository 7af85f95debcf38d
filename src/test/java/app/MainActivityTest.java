/*
 * The activity is built through Robolectric's setup. The test then polls the server until one show
 * report per ad slot has arrived, and reads the code id that each ad's TextView displays.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.ads.AdTest.waitFor;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start against the app-server replacement and its slot table, stubs/slots.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheFeedAdAndTheInterstitial() throws Exception {
        AppServer server = new AppServer(0, "stubs/slots.txt");
        // This is set before setup so that the activity's requests go to the local port;
        // HttpRequest reads the property on every send.
        System.setProperty("app.server", "http://127.0.0.1:" + server.getPort());
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Two reports are expected: one show each for class 10002 (feed) and class 10001
        // (interstitial), as the last asserts check.
        waitFor(() -> server.reports.size() == 2);

        ViewGroup content = app.get().findViewById(android.R.id.content);
        // The content view's first child is MainActivity's LinearLayout, whose first child is the
        // feed ad view showing its code id.
        assertEquals("901000022", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertEquals("901000001", ((TextView) ((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertTrue(server.reports.stream().anyMatch(r -> r.get("class").equals("10002")));
        assertTrue(server.reports.stream().anyMatch(r -> r.get("class").equals("10001")));
        // destroy runs onDestroy, which cancels the interstitial timer before the server stops.
        app.destroy();
        server.stop();
    }
}
