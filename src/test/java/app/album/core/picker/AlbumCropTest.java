/*
 * Robolectric tests of the picker's crop step and of rotation-aware image sizing. Each test
 * installs the test MediaStore and writes real JPEGs under the app cache. pickAndCrop configures
 * the picker, clicks the first cell, builds the crop activity from the intent the picker started,
 * taps finish until it closes, and feeds its result back to the picker. NATIVE graphics mode makes
 * bitmaps real, so decoded sizes can be checked.
 */
package app.album.core.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import androidx.exifinterface.media.ExifInterface;

import com.bramerel.edit.gallery.ui.AlbumCropActivity;
import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.gallery.lib.album.util.AlbumManager;
import app.gallery.lib.album.util.GalleryDataHolder;
import app.gallery.lib.album.util.ImageSizeUtils;
import lib.gallery.core.album.manager.GalleryConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumCropTest {
    private Context context;
    private File dir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getCacheDir(), "DCIM/Camera");
        TestMediaStore.install();
        // Guide entries live in a shared singleton, so they are cleared to keep an earlier test's
        // guide from showing in this picker.
        GalleryDataHolder.INSTANCE.getGuideInfos().clear();
    }

    /** Picks the only image in a picker asked for a 100x100 crop and runs the crop screen it opens. */
    private Activity pickAndCrop(int w, int h) throws Exception {
        TestMediaStore.addImage(context, dir, "a.jpg", 11, "Camera", w, h, 100);
        // The config goes into the shared holder before the picker opens, because the picker reads
        // it while starting.
        GalleryDataHolder.INSTANCE.setConfig(new GalleryConfig(1, 100, 100, true, null));
        Activity picker = AlbumPickerTest.openPicker("").get();
        AlbumPickerTest.cell(picker, 0).performClick();
        Intent crop = Shadows.shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(AlbumCropActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(AlbumCropActivity.class, crop).setup().get();
        // The crop screen may still be preparing its image, so finish is tapped repeatedly until
        // the activity finishes, within waitFor's limit of 500 rounds.
        AlbumPickerTest.waitFor(() -> {
            cropper.findViewById(R.id.iv_finish).performClick();
            return cropper.isFinishing();
        });
        // The cropper's result code and intent are handed to the picker as the framework would;
        // the picker must then report RESULT_OK itself.
        assertEquals(5000, Shadows.shadowOf(cropper).getResultCode());
        Shadows.shadowOf(picker).receiveResult(crop, 5000, Shadows.shadowOf(cropper).getResultIntent());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        return picker;
    }

    @Test
    public void cropsThePickToTheRequestedSizeAndReturnsIt() throws Exception {
        Activity picker = pickAndCrop(300, 200);
        String path = Shadows.shadowOf(picker).getResultIntent().getStringExtra("image_path");
        // Decoding the saved file proves the crop was written to disk: a 300x200 pick comes back
        // as exactly 100x100.
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }

    @Test
    public void anImageOfTheRequestedRatioIsSavedWithoutCropping() throws Exception {
        // A square 160x160 image already matches the 1:1 request, so it keeps its full 160 px
        // width instead of being scaled to 100.
        Activity picker = pickAndCrop(160, 160);
        Bitmap saved = BitmapFactory.decodeFile(Shadows.shadowOf(picker).getResultIntent().getStringExtra("image_path"));
        assertEquals(160, saved.getWidth());
    }

    @Test
    public void imagesAreSizedAndDecodedWithTheirExifRotation() throws Exception {
        String path = TestMediaStore.addImage(context, dir, "r.jpg", 11, "Camera", 400, 200, 100);
        ExifInterface exif = new ExifInterface(path);
        // Tagging a 400x200 image as rotated 90 degrees makes its upright shape 200x400, taller
        // than wide.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Point size = ImageSizeUtils.getImageSize(path, activity);
        int screenW = activity.getResources().getDisplayMetrics().widthPixels;
        int screenH = activity.getResources().getDisplayMetrics().heightPixels;
        // The size must fit the screen and follow the upright shape, so the height is twice the
        // width within 2 px of rounding.
        assertTrue(size.x <= screenW && size.y <= screenH);
        assertEquals(size.x * 2, size.y, 2);
        Bitmap[] decoded = new Bitmap[1];
        // The bitmap is loaded on a worker thread while waitFor keeps idling the main looper; the
        // result must be 100x200, scaled down and turned upright.
        Thread loader = new Thread(() -> decoded[0] = AlbumManager.INSTANCE.loadSampledBitmap(context, path, 100, 0));
        loader.start();
        AlbumPickerTest.waitFor(() -> !loader.isAlive());
        assertEquals(100, decoded[0].getWidth());
        assertEquals(200, decoded[0].getHeight());
    }
}
