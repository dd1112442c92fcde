/*
 * Drives the home screen's back handling through a gamely_play.json written into
 * files/cloud_config and loaded with GamelyPlayManager.reloadIfConfigChanged. config writes two
 * items and sets home_page enable and max_count. home launches PrimaryHostActivity after consent.
 * back presses back and returns the fragment tagged recommend, or null when no dialog appeared.
 * reset deletes the file and reloads after each test, so the next test does not see this config in
 * the shared manager.
 */
package fhs.ufisfiuf.fiis.sih.exitdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.camera.app.feature.util.GamelyPlayManager;
import com.filter.camera.lite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import common.foundation.app.support.privacy.PrivacyAgreement;
import quasanix.CompletePageActivityTest;
import quasanix.PrimaryHostActivity;

/** Leaving home by back: the recommendation carousel from gamely_play.json, its buttons, its daily limit. */
@RunWith(RobolectricTestRunner.class)
public class RecommendDialogTest {

    @After
    public void reset() throws Exception {
        // The reload comes after the delete, so INSTANCE gives up the config this test loaded.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud_config/gamely_play.json").delete();
        GamelyPlayManager.INSTANCE.reloadIfConfigChanged("gamely_play.json");
    }

    private static void config(int enable, int maxCount) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud_config");
        dir.mkdirs();
        // interval_date is 0 in every call and only enable and max_count vary. The first item has
        // percent and button text, while the second leaves those and imgUrl empty.
        Files.write(new File(dir, "gamely_play.json").toPath(), ("{\"home_page\":{\"enable\":" + enable
                + ",\"interval_date\":0,\"max_count\":" + maxCount + "},\"data\":["
                + "{\"id\":\"collage\",\"deepLink\":\"xapplink://com.shuizhuxjandroid.cameraaccts/collage\","
                + "\"title\":\"Collage\",\"imgUrl\":\"\",\"percent\":\"Free today\",\"buttonContent\":\"Open\"},"
                + "{\"id\":\"tricks\",\"deepLink\":\"xapplink://com.shuizhuxjandroid.cameraaccts/function_play\","
                + "\"title\":\"Tricks\",\"imgUrl\":\"\",\"percent\":\"\",\"buttonContent\":\"\"}]}").getBytes());
        // Loads the new file into the shared manager before any activity is built.
        GamelyPlayManager.INSTANCE.reloadIfConfigChanged("gamely_play.json");
    }

    private static FragmentActivity home() {
        PrivacyAgreement.agree(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(PrimaryHostActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // idleFor advances the clock by one second and runs delayed tasks that come due in that
        // time, not only the tasks already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RecommendDialog back(FragmentActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // A null result means back did not show the carousel. The cast assumes the tag holds a
        // RecommendDialog.
        return (RecommendDialog) activity.getSupportFragmentManager().findFragmentByTag("recommend");
    }

    @Test
    public void backOnHomeShowsTheCarouselWhoseButtonOpensTheItem() throws Exception {
        config(1, 3);
        FragmentActivity activity = home();
        RecommendDialog dialog = back(activity);
        // With enable 1 and max_count 3, back shows the carousel instead of finishing. The content
        // reads "Try " + title + " now", and tvGiftTitle shows the first item's percent text.
        assertFalse(activity.isFinishing());
        TextView content = dialog.getView().findViewById(R.id.tvContent);
        assertEquals("Try Collage now", content.getText().toString());
        assertEquals("Free today", ((TextView) dialog.getView().findViewById(R.id.tvGiftTitle)).getText().toString());

        // Resets the tap debounce in ClickUtils so the click below counts.
        CompletePageActivityTest.resetTapDebounce(com.filter.camera.common.util.ClickUtils.class);
        dialog.getView().findViewById(R.id.tvGet).performClick();
        idle();
        // tvGet must start an activity for the first item's deepLink, whose path is /collage, and
        // dismiss the dialog without finishing home.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("/collage", opened.getData().getPath());
        assertTrue(dialog.isDismissed());
        assertFalse(activity.isFinishing());

        // The next showing starts at the first item not yet recommended.
        RecommendDialog next = back(activity);
        assertEquals("Try Tricks now", ((TextView) next.getView().findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void closeLeavesAndTheDailyLimitLetsBackLeaveDirectly() throws Exception {
        config(1, 1);
        FragmentActivity activity = home();
        RecommendDialog dialog = back(activity);
        // With max_count 1, closing the only allowed showing finishes home.
        dialog.getView().findViewById(R.id.ivClose).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // A fresh home activity has used up the limit of 1, so back returns no dialog and finishes
        // directly.
        FragmentActivity again = home();
        assertNull(back(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void switchedOffInConfigBackLeavesWithoutTheCarousel() throws Exception {
        // enable 0 turns the carousel off even though max_count is 3.
        config(0, 3);
        FragmentActivity activity = home();
        assertNull(back(activity));
        assertTrue(activity.isFinishing());
    }
}
