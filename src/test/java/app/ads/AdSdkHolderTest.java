/*
 * Checks that AdSdkHolder starts the SDK at most once and preloads two slots, by counting log
 * lines in ShadowLog. TTAdSdk's started flag is static and may already be set by an earlier test,
 * so the first test reads it before calling init.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdSdkHolderTest {

    private static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void initStartsTheSdkOnceWhenCalledTwice() {
        // If the flag is already true, no new success log is expected.
        boolean startedBefore = TTAdSdk.isInitSuccess();
        AdSdkHolder.init(RuntimeEnvironment.getApplication());
        AdSdkHolder.init(RuntimeEnvironment.getApplication());
        assertTrue(TTAdSdk.isInitSuccess());
        // The success log under tag TTAdManagerHolder must appear once when this test did the
        // starting, or zero times when the SDK was already up, and never twice.
        assertEquals(startedBefore ? 0 : 1, logs("TTAdManagerHolder", "success: true"));
    }

    @Test
    public void preloadHandsBothSlotsToTheSdk() {
        AdSdkHolder.preloadAds(Robolectric.buildActivity(Activity.class).setup().get());
        // Each slot must be handed to preload exactly once. MediationManager logs type 7 with its
        // code-id list for one slot and type 8 for the other.
        assertEquals(1, logs("TTAdSdk", "preload type 7: [YOUR_SPLASH_CODE_ID]"));
        assertEquals(1, logs("TTAdSdk", "preload type 8: [YOUR_FULLSCREEN_CODE_ID]"));
    }
}
