/*
 * Drives the page shown after a save. open writes two small JPEGs (saved and original) to the
 * cache, starts the activity with their paths and drains the main looper. row lays the content
 * list out at a fixed size so its view holders exist, and later moves the clock one second on so
 * the next tap clears the click debounce. Tests chain taps on template rows, the share button and
 * the remove-watermark flow, reading each started intent back from the shadow activity. Several
 * helpers are public static and are reused by the other test classes.
 */
package quasanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.app.camera.base.account.vip.VipManager;
import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.camera.main.core.dialog.RewardAdDialog;

@RunWith(RobolectricTestRunner.class)
public class CompletePageActivityTest {
    public static void resetTapDebounce(Class<?> clickUtils) throws Exception {
        // The debounce is static and every test's clock starts at the same time.
        java.lang.reflect.Field last = clickUtils.getDeclaredField("lastClick");
        last.setAccessible(true);
        // Setting it to -1000 puts the last click well before the start of each test's clock, so
        // the first tap is accepted whatever an earlier test left there.
        last.setLong(null, -1000L);
    }

    /** The saved page as a save opens it. */
    public static CompletePageActivity open(Intent intent) throws Exception {
        resetTapDebounce(com.filter.camera.common.util.ClickUtils.class);
        // setup runs create, start and resume; idling the looper afterwards lets posted work such
        // as the first list load finish before the test reads views.
        ActivityController<CompletePageActivity> c = Robolectric.buildActivity(CompletePageActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private CompletePageActivity open() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Both files hold the same 40x30 JPEG, so the tests tell them apart only by name, for
        // example a shared stream ending in saved.jpg versus original.jpg.
        File saved = new File(ctx.getCacheDir(), "saved.jpg");
        File original = new File(ctx.getCacheDir(), "original.jpg");
        for (File f : new File[] {saved, original}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent intent = new Intent(ctx, CompletePageActivity.class)
                .putExtra("image_path", saved.getPath())
                .putExtra("no_market_original_bitmap_cache_file_path", original.getPath());
        return open(intent);
    }

    public static View row(CompletePageActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.rv_complete_content);
        // Laying the list out at 1080x6000 binds rows far down the page.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // .itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String nextLink(CompletePageActivity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what was
        // started since the previous read.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getDataString();
    }

    public static void later() {
        // One second past the last tap lets the next click through the throttle, and idling
        // afterwards runs any looper work that the time advance made due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsImageAndFeedPagesToTheEndAndOpensTemplates() throws Exception {
        CompletePageActivity a = open();
        // Paging: the loading footer asks for more until the catalogue's 7 templates are in.
        for (int i = 0; i < 3; i++) {
            // Binding the last row, the loading footer, triggers the next page load; the idle lets
            // that load land before the following pass binds the new last row.
            row(a, a.adapter.getItemCount() - 1);
            ShadowLooper.idleMainLooper();
        }
        // 1 + 7 + 1 is the image row at position 0, the seven template rows and the footer, which
        // stays in the list once the load state is COMPLETE.
        assertEquals(1 + 7 + 1, a.adapter.getItemCount());
        assertEquals(app.camera.core.base.FilterManager.COMPLETE, a.adapter.getLoadState());

        // Positions are adapter positions, so 1 is the first template and 5 the fifth; each tap is
        // followed by later() so the next one is not throttled.
        row(a, 1).performClick();
        assertEquals("xapplink://com.shuizhuxjandroid.cameraaccts/collage", nextLink(a));
        later();
        row(a, 5).performClick();
        assertEquals("xapplink://com.shuizhuxjandroid.cameraaccts/function_play?function=magic_age&type=camera", nextLink(a));
        later();
        row(a, 0).findViewById(R.id.tv_again).performClick();
        assertEquals("xapplink://com.shuizhuxjandroid.cameraaccts/takephoto_v2", nextLink(a));
        later();
        // The menu button starts the launcher's main intent and finishes this page.
        a.findViewById(R.id.iv_complete_menu).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(a.isFinishing());
    }

    /** Remove watermark, free through the reward ad, and the ad watched. */
    public static void removeWatermarkByAd(CompletePageActivity a) {
        // Tapping remove watermark opens the dialog tagged "removeWaterMark". Its positive button
        // chooses the ad route, which adds the "reward" dialog. later() runs before the watch tap
        // so that tap is not dropped by the debounce.
        row(a, 0).findViewById(R.id.tv_remove_watermark).performClick();
        ShadowLooper.idleMainLooper();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("removeWaterMark");
        ((AlertDialog) ((androidx.fragment.app.DialogFragment) f).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        RewardAdDialog reward = (RewardAdDialog) a.getSupportFragmentManager().findFragmentByTag("reward");
        later();
        reward.getView().findViewById(R.id.tvReWardWatchAD).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharesTheSavedImageThroughTheSystemSheet() throws Exception {
        CompletePageActivity a = open();
        a.findViewById(R.id.iv_complete_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The system sheet wraps the ACTION_SEND intent in EXTRA_INTENT, and the stream URI's file
        // name shows which image is shared.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("saved.jpg"));
    }

    @Test
    public void unpaidUserRemovesWatermarkThroughRewardAdThenSharesTheOriginal() throws Exception {
        CompletePageActivity a = open();
        row(a, 0).findViewById(R.id.tv_remove_watermark).performClick();
        ShadowLooper.idleMainLooper();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("removeWaterMark");
        AlertDialog dialog = (AlertDialog) ((androidx.fragment.app.DialogFragment) f).getDialog();
        // Upgrading opens the VIP shop; nothing is paid, so the watermark stays.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(nextLink(a).startsWith("xapplink://com.shuizhuxjandroid.cameraaccts/vip?source="));
        // Leaving for the shop does not switch the row to the unwatermarked original.
        assertFalse(a.adapter.isOriginalShown());

        later();
        removeWatermarkByAd(a);
        // Watching the ad switches to the original, shows the toast view and removes the reward
        // dialog.
        assertTrue(a.adapter.isOriginalShown());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_toast).getVisibility());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("reward"));

        later();
        a.findViewById(R.id.iv_complete_share).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Once the watermark is removed, sharing sends original.jpg instead of saved.jpg.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("original.jpg"));
    }

    @Test
    public void memberRemovesWatermarkAtOnce() throws Exception {
        // The VIP flag is global, so the finally block resets it for the tests that expect an
        // unpaid user.
        VipManager.Companion.setVipForTest(true);
        try {
            CompletePageActivity a = open();
            row(a, 0).findViewById(R.id.tv_remove_watermark).performClick();
            assertTrue(a.adapter.isOriginalShown());
            // A member skips the choice entirely: no dialog fragment is ever added under that tag.
            assertNull(a.getSupportFragmentManager().findFragmentByTag("removeWaterMark"));
        } finally {
            VipManager.Companion.setVipForTest(false);
        }
    }
}
