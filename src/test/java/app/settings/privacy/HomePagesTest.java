/*
 * Drives the home screen of PrimaryHostActivity. home() records privacy consent, starts the
 * activity, advances the main looper past the splash and moves the three-page pager to the page
 * asked for. The tests check the works page's empty state and its image list. They also check that
 * each entry on page 2 starts its activity or shows a toast, and that a quick repeat tap is
 * dropped. Consent must be stored before the activity is built, because without it the splash
 * stops at the consent view and home_pager is not there.
 */
package app.settings.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import common.foundation.app.support.privacy.PrivacyAgreement;
import quasanix.AboutActivity;
import quasanix.FeedbackActivity;
import quasanix.PrimaryHostActivity;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    /** Launches with consent given, past the splash, and turns home to {@code page}. */
    public static Activity home(int page) {
        // Consent is stored before the build, so the splash moves on toward home instead of
        // waiting for an answer.
        PrivacyAgreement.agree(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(PrimaryHostActivity.class).setup().get();
        // After one second of looper time the pager exists and starts on item 1 of 3, the middle
        // page.
        idle();
        ViewPager2 pager = activity.findViewById(R.id.home_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getItemCount());
        // Passing false turns off the smooth scroll so the page changes at once; the next idle
        // runs whatever the change posted.
        pager.setCurrentItem(page, false);
        idle();
        return activity;
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock forward and runs every task due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void worksPageWithoutWorksShowsTheEmptyState() {
        Activity activity = home(0);
        assertTrue(activity.findViewById(R.id.no_work_layout).isShown());
        assertFalse(activity.findViewById(R.id.my_works).isShown());
        // Making a first work starts from the template list.
        activity.findViewById(R.id.no_work_layout).performClick();
        assertEquals(quasanix.TemplateListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void worksPageShowsTheSavedImages() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        // Three files are written, and the expected count of 2 shows that notes.txt is not listed
        // as a work.
        for (String name : new String[] {"IMG_1.jpg", "IMG_2.png", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(1);
            }
        }
        Activity activity = home(0);
        RecyclerView works = activity.findViewById(R.id.my_works);
        assertTrue(works.isShown());
        assertFalse(activity.findViewById(R.id.no_work_layout).isShown());
        assertEquals(2, works.getAdapter().getItemCount());
    }

    @Test
    public void privacyPageEntriesOpenTheirPages() {
        Activity activity = home(2);
        activity.findViewById(R.id.preference_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Each idle lets a full second pass, so the next tap falls outside the half-second window
        // that drops repeat taps.
        idle();
        activity.findViewById(R.id.preference_privacy_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra(FeedbackActivity.EXTRA_URL).endsWith("/privacy.html"));

        idle();
        activity.findViewById(R.id.preference_feedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("Feedback", feedback.getStringExtra(FeedbackActivity.EXTRA_TITLE));

        idle();
        activity.findViewById(R.id.preference_update).performClick();
        // The update entry answers with a toast of the settings_latest_version string.
        assertEquals(activity.getString(R.string.settings_latest_version), ShadowToast.getTextOfLatestToast());

        // No idle comes before this tap, so it lands within half a second of the update tap and no
        // activity is recorded.
        activity.findViewById(R.id.preference_about).performClick();
        assertEquals("a second tap within half a second is dropped", null, shadowOf(activity).getNextStartedActivity());
    }
}
