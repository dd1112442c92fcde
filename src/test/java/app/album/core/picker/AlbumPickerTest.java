package app.album.core.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.camera.core.feature.router.link.DeepLinkRouter;
import app.gallery.lib.album.util.GalleryDataHolder;
import quasanix.PrimaryHostActivity;
import quasanix.SecondaryHostActivity;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getCacheDir(), "DCIM");
        TestMediaStore.install();
        GalleryDataHolder.INSTANCE.setConfig(null);
        TestMediaStore.addImage(context, new File(dir, "Camera"), "a.jpg", 11, "Camera", 40, 30, 100);
        TestMediaStore.addImage(context, new File(dir, "Camera"), "b.jpg", 11, "Camera", 40, 30, 300);
        TestMediaStore.addImage(context, new File(dir, "Screenshots"), "c.jpg", 22, "Screenshots", 40, 30, 200);
    }

    /** Opens the select_photo link from the launcher as the app does, and waits for the grid. */
    static FragmentActivity openPicker(String query) {
        Activity launcher = Robolectric.buildActivity(PrimaryHostActivity.class).setup().get();
        DeepLinkRouter.open(launcher, "xapplink://com.shuizhuxjandroid.cameraaccts/select_photo" + query, "test", "test");
        Intent link = Shadows.shadowOf(launcher).getNextStartedActivity();
        ResolveInfo target = launcher.getPackageManager().resolveActivity(link, 0);
        assertEquals(SecondaryHostActivity.class.getName(), target.activityInfo.name);
        FragmentActivity picker = Robolectric.buildActivity(SecondaryHostActivity.class, link).setup().get();
        waitFor(() -> grid(picker).getAdapter() != null && grid(picker).getAdapter().getItemCount() > 0);
        return picker;
    }

    static RecyclerView grid(Activity picker) {
        return picker.findViewById(R.id.album_picker_grid);
    }

    static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    static View cell(Activity picker, int position) {
        RecyclerView grid = grid(picker);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1800);
        View cell = grid.getLayoutManager().findViewByPosition(position);
        assertNotNull(cell);
        return cell;
    }

    @Test
    public void gridListsTheImagesOfMediaStoreNewestFirst() {
        FragmentActivity picker = openPicker("?EnableCameraIcon=true&EDIT_MODE=1&toWhere=edit");
        assertEquals(3, grid(picker).getAdapter().getItemCount());
        cell(picker, 0).performClick();
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals(new File(dir, "Camera/b.jpg").getPath(), result.getStringExtra("image_path"));
        assertEquals("1", result.getStringExtra("EDIT_MODE"));
        assertTrue(picker.isFinishing());
    }
}
