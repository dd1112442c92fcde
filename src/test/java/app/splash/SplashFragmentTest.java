/*
 * Exercises the splash on PrimaryHostActivity: the a5b view on first launch, the two-step refusal,
 * and the splash ad with its frequency limit. Ad settings go into the RemoteConfig shared
 * preferences and consent goes through PrivacyAgreement, and both must be in place before launch()
 * builds the activity. launch() always runs one second of main looper time so startup work posted
 * during setup has run before the assertions.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.host.main.startup.AppInitializer;
import app.splash.limit.SplashFrequency;
import base.ads.mediation.splash.SplashAdManager;
import common.ads.sdk.core.api.config.RemoteConfig;
import common.foundation.app.support.privacy.PrivacyAgreement;
import quasanix.PrimaryHostActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(PrimaryHostActivity.class).setup().get();
        idle(1);
        return activity;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Stores the two splash ad position ids and a mediation type, then each extra key/value pair
     * in order. keyValues needs an even length, because an odd count makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException. For example ("gm-1", "interval.millis.splash", "600000")
     * adds one pair. commit writes synchronously, so the values are stored before the activity
     * reads them.
     */
    private static void setAdConfig(String groMoreAdPosId, String... keyValues) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RemoteConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString("adPosId.groMore.splash", groMoreAdPosId).putString("adPosId.am.splash", "am-1")
                .putString("mediation.local.type", "gdt");
        for (int i = 0; i < keyValues.length; i += 2) editor.putString(keyValues[i], keyValues[i + 1]);
        editor.commit();
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeingGoesHome() {
        Activity activity = launch();
        // Without stored consent the a5b view shows and home_pager has not been built yet.
        assertTrue(activity.findViewById(R.id.a5b).isShown());
        assertNull(activity.findViewById(R.id.home_pager));

        // Clicking arc stores agreement; two more seconds let initialization run and the home
        // pager appear.
        activity.findViewById(R.id.arc).performClick();
        idle(2);
        assertTrue(PrivacyAgreement.isAgreed(activity));
        assertTrue(AppInitializer.isInitialized());
        assertNotNull(activity.findViewById(R.id.home_pager));
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        Activity activity = launch();
        // The first refusal swaps a5b for a5c and keeps the activity open; the arm click then
        // finishes it with no consent stored.
        activity.findViewById(R.id.as5).performClick();
        assertFalse(activity.findViewById(R.id.a5b).isShown());
        assertTrue(activity.findViewById(R.id.a5c).isShown());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.arm).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PrivacyAgreement.isAgreed(activity));
    }

    @Test
    public void withConsentTheSplashShowsTheLoadedAdThenHome() {
        PrivacyAgreement.agree(RuntimeEnvironment.getApplication());
        // 600000 ms is a ten-minute interval between splash ads.
        setAdConfig("gm-1", "interval.millis.splash", "600000");
        Activity activity = launch();
        assertFalse(activity.findViewById(R.id.a5b).isShown());
        ViewGroup adSlot = activity.findViewById(R.id.amu);
        assertTrue(adSlot.isShown());
        assertEquals(1, adSlot.getChildCount());
        // Once the ad has shown, canShow returns false inside the interval.
        assertFalse(SplashFrequency.canShow(activity)); // the impression counts toward the limit
        assertNull(activity.findViewById(R.id.home_pager));

        // Four more seconds pass before the splash hands over to home.
        idle(4);
        assertNotNull(activity.findViewById(R.id.home_pager));
    }

    @Test
    public void frequencyLimitSkipsTheAdButPreloadsOne() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyAgreement.agree(context);
        setAdConfig("gm-2", "interval.millis.splash", "600000");
        // A showing is recorded before launch, so it falls inside the ten-minute interval and no
        // ad is shown. An ad for gm-2 is still loaded into the cache, and home is reached within
        // launch's single second.
        SplashFrequency.recordShown(context);
        Activity activity = launch();
        assertTrue(SplashAdManager.hasCachedAd("gm-2"));
        assertNotNull(activity.findViewById(R.id.home_pager));
    }
}
