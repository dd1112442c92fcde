/*
 * Robolectric tests of the rating dialog's action button. rate shows the dialog in a plain
 * FragmentActivity, taps the chosen star and then taps the action twice, returning the intent
 * started after the second tap. Five stars must open the app's store page, and fewer must open the
 * feedback screen.
 */
package app.camera.core.feature.rating.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.filter.camera.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quasanix.FeedbackActivity;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {

    /** Shows the dialog, picks {@code stars} and taps the action button twice; returns what started. */
    private static Intent rate(FragmentActivity activity, int stars) {
        RateUsDialog dialog = new RateUsDialog();
        dialog.show(activity.getSupportFragmentManager(), "rate");
        shadowOf(Looper.getMainLooper()).idle();
        TextView action = dialog.requireView().findViewById(R.id.tvGoFeedBack);
        // The action stays disabled until a star is chosen.
        assertFalse(action.isEnabled());
        RecyclerView bar = dialog.requireView().findViewById(R.id.rating_bar);
        // Stars are the children of the rating RecyclerView, so star n is child n - 1.
        bar.getChildAt(stars - 1).performClick();
        assertTrue(action.isEnabled());
        action.performClick();
        // The first tap must start nothing; an activity appears only after the second tap and an
        // idle of the main looper.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheAppInTheStore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent details = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        // A store activity is registered for the market details link so the intent resolves; the
        // dialog must then target that package explicitly and keep the link's data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(details, store);

        Intent started = rate(activity, 5);
        assertEquals("com.example.store", started.getPackage());
        assertEquals(details.getData(), started.getData());
    }

    @Test
    public void fewerStarsOpenFeedback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent started = rate(activity, 3);
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        // The feedback screen receives its title as an extra.
        assertEquals("Feedback", started.getStringExtra(FeedbackActivity.EXTRA_TITLE));
    }
}
