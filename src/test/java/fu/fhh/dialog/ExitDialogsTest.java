/*
 * Covers three exit dialogs and GuideHelper.Default's decision to run the new-user guide. showIn
 * shows VipLotteryDialog and VipPityDialog in a plain FragmentActivity under the tag exit, and
 * VipTurntableDialog is shown in the same way by hand. The dialog tests check which buttons finish
 * the host activity and which only dismiss the dialog. The guide test steps in order through
 * consent, launch initialization, the recorded splash mode and the VIP state.
 */
package fu.fhh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.filter.camera.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.splash.SplashMode;
import com.app.camera.base.account.vip.VipManager;
import common.feature.app.main.init.LaunchInitializer;
import common.foundation.app.support.analytics.EventTracker;
import common.foundation.app.support.privacy.PrivacyAgreement;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogsTest {

    /**
     * Builds and resumes a fresh activity on each call, so every dialog gets its own host. Idling
     * runs the show transaction, so requireView works.
     */
    private static FragmentActivity showIn(DialogFragment dialog) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "exit");
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void lotteryDialogShowsItsAdSlotAndYesLeaves() {
        VipLotteryDialog dialog = VipLotteryDialog.Companion.newInstance();
        // With setLottery(true), the ad container must be visible with exactly one child, and
        // showing must record an event containing 108.
        dialog.setLottery(true);
        FragmentActivity activity = showIn(dialog);
        ViewGroup ad = dialog.requireView().findViewById(R.id.fl_ad_container);
        assertTrue(ad.isShown());
        assertEquals(1, ad.getChildCount());
        List<String> events = EventTracker.recorded();
        assertTrue(events.get(events.size() - 1).contains("108"));

        // There is no idle, so tvYes must finish the host directly from the click.
        dialog.requireView().findViewById(R.id.tvYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thinkAgainAndTurntableOnlyDismiss() {
        VipLotteryDialog lottery = VipLotteryDialog.Companion.newInstance();
        FragmentActivity activity = showIn(lottery);
        // tvThinkAgain only dismisses, so once the looper is idled the exit tag is free and the
        // same activity can host the turntable next.
        lottery.requireView().findViewById(R.id.tvThinkAgain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));

        VipTurntableDialog turntable = VipTurntableDialog.Companion.newInstance();
        turntable.show(activity.getSupportFragmentManager(), "exit");
        shadowOf(Looper.getMainLooper()).idle();
        // ivClose on the turntable also dismisses without finishing the host.
        turntable.requireView().findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pityDialogLeavesOnConfirmAndOnBack() {
        VipPityDialog confirm = VipPityDialog.Companion.newInstance();
        FragmentActivity first = showIn(confirm);
        // tvKnow on the pity dialog finishes the host directly.
        confirm.requireView().findViewById(R.id.tvKnow).performClick();
        assertTrue(first.isFinishing());

        VipPityDialog back = VipPityDialog.Companion.newInstance();
        FragmentActivity second = showIn(back);
        // Dialog.cancel is what a back press on a cancelable dialog calls. Here it must also
        // finish the host once the looper runs.
        back.requireDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void newUserGuideRunsOnceForACampaignUserOnTheFirstLaunch() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyAgreement.agree(context);
        // Runs launch initialization on an activity that is only created, not set up. With no
        // splash mode recorded yet, no guide is offered.
        LaunchInitializer.run(Robolectric.buildActivity(FragmentActivity.class).get());
        assertFalse("an organic user gets no guide", new GuideHelper.Default().isGuideEnabled());

        // After UNNATURAL is recorded, the guide depends only on VIP state in these checks. It is
        // blocked while VIP is on and allowed once VIP is off.
        SplashMode.INSTANCE.recordMode(context, SplashMode.Mode.UNNATURAL);
        GuideHelper guide = new GuideHelper.Default();
        VipManager.Companion.setVipForTest(true);
        assertFalse("a VIP user gets no guide", guide.isGuideEnabled());
        VipManager.Companion.setVipForTest(false);
        assertTrue(guide.isGuideEnabled());
        // startGuide stores new_guide under running in the flows preferences. The endGuide call
        // after it disables the guide for good, so it runs once.
        guide.startGuide(context);
        assertEquals("new_guide", context.getSharedPreferences("flows", Context.MODE_PRIVATE).getString("running", null));

        guide.endGuide(context);
        assertFalse(guide.isGuideEnabled());
    }
}
