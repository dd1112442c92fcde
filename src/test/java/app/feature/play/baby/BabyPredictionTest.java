/*
 * Walks the baby prediction feature from its deep link to the saved result, with package-static
 * helpers that other tests can reuse. open follows the function_play link through the activity
 * that resolves it, which starts the FragmentHostActivity screen. pick clicks a parent slot and
 * answers the photo-picker request with a file URI. exitAnswer presses back and clicks a button of
 * the "preview_exit" dialog. The flow test refuses a faceless photo, asks for upload consent,
 * switches between the two preview results, saves and leaves. A second test runs FaceChecker on
 * drawn shapes.
 */
package app.feature.play.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.camera.core.feature.router.link.DeepLinkRouter;
import app.face.core.play.faceplay.page.effect.feature.EffectPagesTest;
import app.feature.main.preview.PreviewFragment;
import quasanix.FragmentHostActivity;
import quasanix.PrimaryHostActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyPredictionTest {

    static void await(BooleanSupplier done) throws Exception {
        // Up to 1200 rounds, each sleeping 25 ms and advancing the main looper by 500 virtual ms,
        // about 30 s in total, before the final assert.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The function_play link of the baby prediction, followed to FragmentHostActivity. */
    static FragmentHostActivity open() throws Exception {
        Activity launcher = Robolectric.buildActivity(PrimaryHostActivity.class).setup().get();
        DeepLinkRouter.open(launcher, "xapplink://com.shuizhuxjandroid.cameraaccts/function_play?function=baby_prediction",
                "home", "home");
        Intent link = Shadows.shadowOf(launcher).getNextStartedActivity();
        // The class that handles the link is found through resolveActivity and built by
        // reflection. That activity in turn starts the screen intent, which must carry extra_type
        // baby_prediction.
        Activity secondary = Robolectric.buildActivity(Class.forName(launcher.getPackageManager()
                .resolveActivity(link, 0).activityInfo.name).asSubclass(Activity.class), link).setup().get();
        Intent screen = Shadows.shadowOf(secondary).getNextStartedActivity();
        assertEquals("baby_prediction", screen.getStringExtra("extra_type"));
        return Robolectric.buildActivity(FragmentHostActivity.class, screen).setup().get();
    }

    static void pick(FragmentHostActivity host, int view, String photo) {
        ShadowActivity shadow = Shadows.shadowOf(host);
        host.findViewById(view).performClick();
        // The slot must request a result from a /select_photo link. receiveResult then delivers
        // RESULT_OK with the file URI, as a picker would.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("/select_photo", pick.getData().getPath());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
    }

    static void exitAnswer(FragmentHostActivity host, int button) {
        // Back does not finish the screen but shows the exit dialog, found in the content
        // fragment's child manager. The button constant picks the answer.
        host.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(host.isFinishing());
        DialogFragment dialog = (DialogFragment) host.contentFragment.getChildFragmentManager().findFragmentByTag("preview_exit");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parentsPickedConsentedPredictedPreviewedSavedAndLeft() throws Exception {
        FragmentHostActivity host = open();
        String face = EffectPagesTest.photo(host, true);

        // A photo without a face is refused with the tip.
        pick(host, R.id.baby_left, EffectPagesTest.photo(host, false));
        // A faceless photo brings the select-picture tip. Predicting while a slot is still empty
        // brings the upload tip instead.
        await(() -> host.getString(R.string.indicate_baby_select_pic).equals(ShadowToast.getTextOfLatestToast()));
        host.findViewById(R.id.baby_predict).performClick();
        assertEquals(host.getString(R.string.indicate_upload_pic), ShadowToast.getTextOfLatestToast());

        pick(host, R.id.baby_left, face);
        pick(host, R.id.baby_right, face);
        // Loading the photos is asynchronous, so the test waits until the right slot shows an
        // image.
        await(() -> ((android.widget.ImageView) host.findViewById(R.id.baby_right)).getDrawable() != null);
        host.findViewById(R.id.baby_predict).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Predicting first shows the upload consent dialog with loading hidden. Continue shows
        // loading, and the preview fragment resumes once the prediction is done.
        DialogFragment consent = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("UploadPrivacyDialog");
        assertEquals(View.GONE, host.findViewById(R.id.baby_loading).getVisibility());
        consent.requireView().findViewById(R.id.tv_continue).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.baby_loading).getVisibility());
        await(() -> host.contentFragment != null && host.contentFragment.isResumed());

        PreviewFragment preview = (PreviewFragment) host.contentFragment;
        assertFalse(host.showingListFragment);
        // The preview starts on key "-1", a file in the cache dir that differs from key "1". Tab
        // qc is selected, and clicking qb moves the selection to "1".
        assertEquals("-1", preview.selectedKey);
        assertTrue(preview.getPaths().get("-1").startsWith(host.getCacheDir().getPath()));
        assertFalse(preview.getPaths().get("-1").equals(preview.getPaths().get("1")));
        assertTrue(host.findViewById(R.id.qc).isSelected());
        host.findViewById(R.id.qb).performClick();
        assertEquals("1", preview.selectedKey);
        assertTrue(host.findViewById(R.id.qb).isSelected());
        assertFalse(host.findViewById(R.id.qc).isSelected());

        // Back asks first: save writes the watermarked pair and opens the result page.
        exitAnswer(host, android.content.DialogInterface.BUTTON_POSITIVE);
        // Drains every started activity and keeps the last one with an explicit component, so
        // intents without a component are skipped. The one-element array lets the lambda assign
        // it.
        Intent[] result = new Intent[1];
        await(() -> {
            for (Intent next; (next = Shadows.shadowOf(host).getNextStartedActivity()) != null; ) {
                result[0] = next.getComponent() == null ? result[0] : next;
            }
            return result[0] != null;
        });
        assertEquals("quasanix.CompletePageActivity", result[0].getComponent().getClassName());
        assertTrue(new File(result[0].getStringExtra("image_path")).length() > 0);
        assertFalse(host.isFinishing());

        // Leave ends the screen.
        exitAnswer(host, android.content.DialogInterface.BUTTON_NEGATIVE);
        // Answering leave on the second back finishes the screen.
        assertTrue(host.isFinishing());
    }

    /** The parent check takes exactly one face: none and two are refused alike. */
    @Test
    public void parentPhotoNeedsExactlyOneFace() {
        // On a plain blue 300x200 bitmap no face is found. One skin-toned oval is accepted. With a
        // second oval, findFaces returns two but containsFace is false, so containsFace means
        // exactly one.
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(photo);
        canvas.drawColor(android.graphics.Color.rgb(30, 60, 160));
        assertFalse(app.common.base.service.face.check.FaceChecker.containsFace(photo));
        android.graphics.Paint skin = new android.graphics.Paint();
        skin.setColor(android.graphics.Color.rgb(224, 172, 140));
        canvas.drawOval(20, 40, 120, 180, skin);
        assertTrue(app.common.base.service.face.check.FaceChecker.containsFace(photo));
        canvas.drawOval(180, 40, 280, 180, skin);
        assertFalse(app.common.base.service.face.check.FaceChecker.containsFace(photo));
        assertEquals(2, app.common.base.service.face.check.FaceChecker.findFaces(photo).size());
    }
}
