/*
 * Base class for the loader tests. Before each test, a fresh activity is built and AdSdkHolder is
 * initialised. serve swaps in a new AppServer on a free port with a temporary slot table. waitFor
 * and settle drive Robolectric's main looper by hand while the request threads run in real time.
 */
package app.ads;

import android.app.Activity;
import android.os.Looper;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's ad classes on an activity against the app-server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTest {

    protected AppServer server;
    protected Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkHolder.init(activity);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts the replacement with these slot-table lines and points the app at it. */
    protected void serve(String... slots) throws Exception {
        // Stops a server from an earlier serve in the same test, so a test can call serve several
        // times.
        stopServer();
        Path table = Files.createTempFile("slots", ".txt");
        Files.write(table, Arrays.asList(slots));
        // Port 0 lets the system pick a free port, which is read back with getPort.
        server = new AppServer(0, table.toString());
        System.setProperty("app.server", "http://127.0.0.1:" + server.getPort());
    }

    /** Runs the main thread until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of settle(20) come to about 250 × 20 ms = 5000 ms. If the condition still
        // fails after that, the assert fails without a message.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            settle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main thread for about the given time. */
    public static void settle(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 20) {
            // idle runs the main-looper tasks posted so far, such as HttpRequest's callbacks; the
            // sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs work posted during the last sleep. With millis 0 this is the only
        // idle; settle(300) makes 15 rounds plus this one.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
