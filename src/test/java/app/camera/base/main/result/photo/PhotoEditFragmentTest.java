/*
 * Robolectric tests of the photo result page opened after a capture. The host activity is built
 * from a camera result intent, and the tests check display, filtering, saving, sharing and the
 * publish action. The Config shadows two OffscreenGpu classes and instruments the gpuimage
 * package, and OffscreenGpu.lastFilter, reset in open, exposes the filter the page applied. open
 * prepares a capture, a downloaded filter's lookup image and mounted storage with free space, then
 * waits until the fragment holds an edited bitmap and shows its canvas.
 */
package app.camera.base.main.result.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quasanix.CompletePageActivityTest;
import quasanix.HostActivity;
import quasanix.PuzzleEditActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.bramerel.edit.free.view.OffscreenGpu.Renderer.class, com.bramerel.edit.free.view.OffscreenGpu.Buffer.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class PhotoEditFragmentTest {
    private PhotoEditFragment open(boolean galleryToCamera, int editMode) throws Exception {
        // Clearing ClickUtils' debounce keeps a tap made by an earlier test from swallowing this
        // test's first click.
        CompletePageActivityTest.resetTapDebounce(app.camera.base.main.util.ClickUtils.class);
        File photo = PuzzleEditActivityTest.photo("capture.jpg", 0xFF8080FF);
        // The filter chosen on the camera: a downloaded one, its lookup image in files/filters.
        File filters = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "filters");
        filters.mkdirs();
        com.bramerel.edit.free.view.OffscreenGpu.lastFilter = null;
        // The lookup image is named 7.png to match filter_id 7 in the result intent.
        PuzzleEditActivityTest.photo("lut.png", 0xFF000000).renameTo(new File(filters, "7.png"));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Gives the camera folder registered free space so the save's storage check can pass.
        org.robolectric.shadows.ShadowStatFs.registerStats(com.camera.app.feature.util.FileUtils.getCameraDir(), 100000, 50000, 50000);
        // The camera's result: HostActivity builds the page through FusionRequestBuilder.
        Intent result = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra("image_path", photo.getPath()).putExtra("form_source", "camera")
                .putExtra("filter_id", 7).putExtra("gallery_to_camera", galleryToCamera)
                .putExtra("EDIT_MODE", editMode);
        HostActivity host = Robolectric.buildActivity(HostActivity.class, result).setup().get();
        // The host places the page in android.R.id.primary, so the test looks it up there instead
        // of creating it.
        PhotoEditFragment fragment = (PhotoEditFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        PuzzleEditActivityTest.await(() -> fragment.editBitmap != null && fragment.canvasView.getVisibility() == View.VISIBLE);
        return fragment;
    }

    @Test
    public void showsThePhotoThenSavesItWithTheNoWatermarkCopy() throws Exception {
        PhotoEditFragment f = open(false, 0);
        assertEquals(60, f.canvasView.getBitmap().getWidth());
        assertTrue(com.bramerel.edit.free.view.OffscreenGpu.lastFilter instanceof app.filter.engine.gpu.core.source.LookupFilter);
        assertTrue(f.wideImage);

        // No card mounted: nothing is saved, a toast says so.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        f.findViewById(R.id.w2).performClick();
        assertEquals(f.getString(R.string.yr), ShadowToast.getTextOfLatestToast());
        // A refused save leaves noWaterMarkPath empty.
        assertEquals("", f.noWaterMarkPath);

        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The debounce is cleared again because the previous tap on the same button was moments
        // ago.
        CompletePageActivityTest.resetTapDebounce(app.camera.base.main.util.ClickUtils.class);
        f.findViewById(R.id.w2).performClick();
        // Saving finishes asynchronously; once imagePath points into DCIM, the saved file must
        // have content and the no-watermark copy must exist.
        PuzzleEditActivityTest.await(() -> f.imagePath != null && f.imagePath.contains("DCIM"));
        assertTrue(new File(f.imagePath).length() > 0);
        assertTrue(new File(f.noWaterMarkPath).exists());
        assertEquals(f.getString(R.string.a82), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveRefusedForStorageLeavesThePageUsable() throws Exception {
        PhotoEditFragment f = open(false, 0);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        f.findViewById(R.id.w2).performClick();
        // After a refused save the publish button must stay clickable and the loading overlay
        // gone, so nothing is left blocking the page.
        assertTrue(f.publishButton.isClickable());
        assertEquals(View.GONE, f.loadingView.getVisibility());
    }

    @Test
    public void sharesThroughTheSystemSheet() throws Exception {
        PhotoEditFragment f = open(false, 0);
        f.findViewById(R.id.w3).performClick();
        PuzzleEditActivityTest.await(() -> shadowOf(f.activity).peekNextStartedActivity() != null);
        // The share is started as a chooser, and its wrapped EXTRA_INTENT is the send intent with
        // a generic image type.
        Intent send = shadowOf(f.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
    }

    @Test
    public void opensTheEditorOrHandsThePhotoBackToTheGallery() throws Exception {
        PhotoEditFragment f = open(false, 0);
        f.publishButton.performClick();
        PuzzleEditActivityTest.await(() -> shadowOf(f.activity).peekNextStartedActivity() != null);
        // Coming from the camera, publish starts a chooser around an edit intent.
        Intent edit = shadowOf(f.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());

        // With gallery_to_camera set and EDIT_MODE 20 the share button is hidden, and publish
        // instead finishes the activity with the saved path as its result data.
        PhotoEditFragment g = open(true, 20);
        assertEquals(View.GONE, g.shareButton.getVisibility());
        g.publishButton.performClick();
        PuzzleEditActivityTest.await(() -> g.activity.isFinishing());
        assertEquals(3003, shadowOf(g.activity).getResultCode());
        assertEquals(g.imagePath, shadowOf(g.activity).getResultIntent().getData().toString());
    }
}
