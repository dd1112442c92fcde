/*
 * Follows an app link for the age trick from start to finish. The launcher routes the link, the
 * test starts whichever activity the resolved intent names, and it checks the trick list and
 * title. It then picks a photo through a faked select_photo result, accepts the upload consent
 * dialog, and watches the loading dialog and its ad placeholder until the result page starts.
 * Idling the main looper drives each step, and the final loop polls because the result arrives
 * only after background work.
 */
package app.main.core.feature.faceplay.tricks.select.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.camera.core.feature.router.link.DeepLinkRouter;
import app.face.core.play.faceplay.page.effect.feature.EffectPagesTest;
import app.main.core.feature.faceplay.R;
import quasanix.PrimaryHostActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TricksPickerTest {

    @Test
    public void functionPlayLinkPicksATrickAndAPhotoThenOpensTheResult() throws Exception {
        Activity launcher = Robolectric.buildActivity(PrimaryHostActivity.class).setup().get();
        // Routing only records a started intent on the launcher; nothing runs until the test
        // builds that activity itself.
        DeepLinkRouter.open(launcher, "xapplink://com.shuizhuxjandroid.cameraaccts/function_play?function=magic_age&type=camera",
                "saved_page", "saved_page");
        Intent link = Shadows.shadowOf(launcher).getNextStartedActivity();
        FragmentActivity host = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(launcher.getPackageManager().resolveActivity(link, 0).activityInfo.name).asSubclass(Activity.class), link).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = host.findViewById(R.id.rvComicType);
        // This link lists three trick types.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(host.getString(R.string.tricks_title_age), ((TextView) host.findViewById(R.id.tvTitle)).getText().toString());
        View transform = host.findViewById(R.id.tvTransformation);
        assertEquals(View.VISIBLE, transform.getVisibility());

        transform.performClick();
        ShadowActivity shadow = Shadows.shadowOf(host);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("/select_photo", pick.getData().getPath());
        // The pick was also recorded as a plain started activity; taking it off that queue here
        // means the polling loop below only finds the result page.
        assertEquals(pick, shadow.getNextStartedActivity());
        String photo = EffectPagesTest.photo(host, true);
        // The photo path returns under the image_path extra, the same key the picker result uses
        // in the cutout tests.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_path", photo));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Consent first: nothing runs until continue.
        DialogFragment consent = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("UploadPrivacyDialog");
        // The loading container stays hidden until continue is clicked in the consent dialog, so
        // nothing starts before consent.
        assertEquals(View.GONE, host.findViewById(R.id.fl_loading_container).getVisibility());
        consent.requireView().findViewById(R.id.tv_continue).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.fl_loading_container).getVisibility());
        // The face loading dialog plays the face-recognition animation (raw id 2131689477).
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("fhs.ufisfiuf.fiis.sih.faceplay.LoadingDialog", loading.getClass().getName());
        assertEquals(true, loading.isShowing());
        assertEquals("raw", host.getResources().getResourceTypeName(fhs.ufisfiuf.fiis.sih.faceplay.ResIds.face_recognition));
        // Its ad: the placeholder sits in the dialog's ad container until the result.
        android.view.ViewGroup ad = loading.findViewById(R.id.fl_ad_container);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        // Back is ignored while loading: the dialog keeps showing.
        loading.onBackPressed();
        assertEquals(true, loading.isShowing());

        Intent result = null;
        // Up to 200 rounds of a 25 ms real sleep plus one second of looper time let background
        // work and delayed posts finish before the result page is started.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            result = shadow.getNextStartedActivity();
        }
        assertNotNull(result);
        assertEquals("quasanix.CompletePageActivity", result.getComponent().getClassName());
        assertEquals(View.GONE, host.findViewById(R.id.fl_loading_container).getVisibility());
        assertEquals(false, loading.isShowing());
        // Once the result page opens, the placeholder is removed from the ad container.
        assertEquals(0, ad.getChildCount());
    }
}
