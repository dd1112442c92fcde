/*
 * Covers the cutout building blocks on their own. It runs the segmenter on a 20x20 photo with a
 * red centre, checks the failure helper's order of callback, dialog and toast, and follows the
 * toast across a recreate. It also checks the warning dialog's agreement checkbox and
 * CutoutResult's cache-backed loading and copying. Segmentation calls back asynchronously, so the
 * first test polls the main looper. The failure helper stores its never-show choice in shared
 * preferences, which changes what its third show does.
 */
package app.photo.camera.core.cutout.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.filter.camera.common.pref.CommonSharedPrefs;
import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Rect;

import app.photo.camera.core.cutout.cache.BitmapCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutSegmentTest {

    @Test
    public void segmenterKeepsTheSubjectAndClearsTheBackground() throws Exception {
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        // Red covers x and y 6..13, so (10,10) is inside the subject and (2,2) is background.
        canvas.clipRect(6, 6, 14, 14);
        canvas.drawColor(Color.RED);
        Bitmap[] out = new Bitmap[1];
        CountDownLatch done = new CountDownLatch(1);
        // The callback returns Unit.INSTANCE because the callback type is a Kotlin function type
        // returning Unit.
        CutoutSegmenter.instance.segment(photo, (ok, bytes, foreground) -> {
            if (ok) out[0] = foreground;
            done.countDown();
            return Unit.INSTANCE;
        });
        // Up to 300 rounds of 10 ms let segmentation finish; the latch is counted down whether or
        // not it succeeded.
        for (int i = 0; i < 300 && done.getCount() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.RED, out[0].getPixel(10, 10));
        assertEquals(0, Color.alpha(out[0].getPixel(2, 2)));

        // A recycled bitmap makes segmentation fail, and since failed[0] is checked right after
        // the call, the failure is reported synchronously with a null foreground.
        photo.recycle();
        boolean[] failed = new boolean[1];
        CutoutSegmenter.instance.segment(photo, (ok, bytes, foreground) -> {
            failed[0] = !ok && foreground == null;
            return Unit.INSTANCE;
        });
        assertTrue(failed[0]);
    }

    @Test
    public void failedCutoutCallsBackFirstThenShowsTheDialogThenTheToastOnceNeverShowIsSet() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ConfirmCallback callback = () -> calls.add("retry");

        CropFailedHelper.instance.show(activity, callback);
        // The first show only runs the callback, with no dialog.
        assertEquals(1, calls.size());

        CropFailedHelper.instance.show(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("CropFailedDialog");
        // Clicking never-show selects its indicator; tv_to_indicate then closes the dialog and
        // runs the callback a second time.
        dialog.getView().findViewById(R.id.iv_select_never_show).performClick();
        assertTrue(dialog.getView().findViewById(R.id.iv_select_never_show_indicate).isSelected());
        dialog.getView().findViewById(R.id.tv_to_indicate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CropFailedDialog"));
        // The choice is stored as never_show under crop_failed_sp.
        assertTrue(CommonSharedPrefs.getBoolean("crop_failed_sp", activity, "never_show", false));

        CropFailedHelper.instance.show(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // After never-show, a show no longer runs the callback and puts up the toast fragment
        // instead, which removes itself within 3 s of looper time.
        assertEquals(2, calls.size());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CropFailedToast") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CropFailedToast"));
    }

    @Test
    public void toastShownJustBeforeARotationClosesWithoutACrash() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new CropFailedToast().showIn(screen.get());
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating while the toast's removal is pending must not crash, and the new activity
        // ends up with no toast fragment.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("CropFailedToast"));
    }

    @Test
    public void agreementConfirmsOnlyWhileTheBoxIsTicked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        CutoutWarningDialog dialog = CutoutWarningDialog.create(activity);
        dialog.setListener(new CutoutWarningDialog.Listener() {
            public void onConfirm() { calls.add("confirm"); }
            public void onCancel() { calls.add("cancel"); }
            public void onDismiss() { calls.add("dismiss"); }
            public void onClose() { calls.add("close"); }
        });
        dialog.show();
        CheckBox agree = dialog.findViewById(R.id.a76);
        agree.setChecked(false);
        // With the box unticked, clicking R.id.ff leaves the dialog open and records no call.
        dialog.findViewById(R.id.ff).performClick();
        assertTrue(dialog.isShowing());
        agree.setChecked(true);
        dialog.findViewById(R.id.ff).performClick();
        assertFalse(dialog.isShowing());
        // Dismiss is reported before confirm, and neither cancel nor close is called.
        assertEquals("[dismiss, confirm]", calls.toString());
    }

    @Test
    public void cutoutResultReloadsItsBitmapsThroughTheCacheAndCopiesItsRect() {
        Bitmap mask = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BitmapCache.getInstance().put("mask-1", mask);
        BitmapCache.getInstance().put("image-1", image);
        CutoutResult result = new CutoutResult();
        result.maskPath = "mask-1";
        result.imagePath = "image-1";
        result.thumbPath = "image-1";
        result.cropRect = new Rect(0, 0, 4, 4);
        // loadMask and loadImage return the same instances that were put in the cache under those
        // keys.
        assertEquals(mask, result.loadMask());
        assertEquals(image, result.loadImage());
        CutoutResult copy = result.copy();
        // Changing the copy's rect leaves the original's right edge at 4, so copy gives the copy
        // its own Rect.
        copy.cropRect.right = 2;
        assertEquals(4, result.cropRect.right);
        assertEquals(image, copy.loadThumbnail());
        // A result with no mask path loads null.
        assertNull(new CutoutResult().loadMask());
    }
}
