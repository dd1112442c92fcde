/*
 * Robolectric tests that open the album picker the way the app does, through the select_photo deep
 * link started from the launcher activity, and check grid order, album filtering, the selection
 * limit, the long-press menu and the guide. setUp installs the test MediaStore, clears the shared
 * config and guide list, and adds three images in two buckets, so each test starts from the same
 * store. The static helpers openPicker, grid, waitFor and cell are shared with AlbumCropTest.
 */
package app.album.core.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.camera.core.feature.router.link.DeepLinkRouter;
import app.gallery.lib.album.model.FilterLoadCallback;
import app.gallery.lib.album.model.GalleryGuideInfo;
import common.foundation.app.support.analytics.EventTracker;
import app.gallery.lib.album.util.GalleryDataHolder;
import lib.gallery.core.album.manager.GalleryConfig;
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
        GalleryDataHolder.INSTANCE.getGuideInfos().clear();
        // Modified times 100, 300 and 200 make the newest-first order b, c, a; Camera holds two
        // images and Screenshots one.
        TestMediaStore.addImage(context, new File(dir, "Camera"), "a.jpg", 11, "Camera", 40, 30, 100);
        TestMediaStore.addImage(context, new File(dir, "Camera"), "b.jpg", 11, "Camera", 40, 30, 300);
        TestMediaStore.addImage(context, new File(dir, "Screenshots"), "c.jpg", 22, "Screenshots", 40, 30, 200);
    }

    /** Opens the select_photo link from the launcher as the app does, and waits for the grid. */
    static ActivityController<SecondaryHostActivity> openPicker(String query) {
        Activity launcher = Robolectric.buildActivity(PrimaryHostActivity.class).setup().get();
        // The query string is appended to the link, so callers pass options such as EDIT_MODE as
        // link parameters; the router starts an activity from the launcher rather than returning
        // one.
        DeepLinkRouter.open(launcher, "xapplink://com.shuizhuxjandroid.cameraaccts/select_photo" + query, "test", "test");
        Intent link = Shadows.shadowOf(launcher).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the link is resolved
        // to check it lands in SecondaryHostActivity before that activity is built by hand.
        ResolveInfo target = launcher.getPackageManager().resolveActivity(link, 0);
        assertEquals(SecondaryHostActivity.class.getName(), target.activityInfo.name);
        ActivityController<SecondaryHostActivity> controller = Robolectric.buildActivity(SecondaryHostActivity.class, link).setup();
        FragmentActivity picker = controller.get();
        // Images load asynchronously, so the wait lasts until the grid has an adapter with at
        // least one item.
        waitFor(() -> grid(picker).getAdapter() != null && grid(picker).getAdapter().getItemCount() > 0);
        return controller;
    }

    public static RecyclerView grid(Activity picker) {
        return picker.findViewById(R.id.album_picker_grid);
    }

    public static void waitFor(java.util.function.BooleanSupplier done) {
        // Each round runs pending main-thread tasks and then sleeps 10 ms to give worker threads
        // time, for at most 500 rounds, about five seconds of sleeping.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle and check after the loop make a condition that never came true fail the test
        // here rather than later.
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    public static View cell(Activity picker, int position) {
        RecyclerView grid = grid(picker);
        // A RecyclerView creates child views only during layout, so the grid is measured and laid
        // out at a fixed 1080x1800 before the cell is looked up; a position with no view fails the
        // test.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1800);
        View cell = grid.getLayoutManager().findViewByPosition(position);
        assertNotNull(cell);
        return cell;
    }

    @Test
    public void gridListsTheImagesOfMediaStoreNewestFirst() {
        FragmentActivity picker = openPicker("?EnableCameraIcon=true&EDIT_MODE=1&toWhere=edit").get();
        assertEquals(3, grid(picker).getAdapter().getItemCount());
        // Cell 0 is b.jpg, the image with the highest date, and the EDIT_MODE link parameter must
        // come back unchanged as a result extra.
        cell(picker, 0).performClick();
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals(new File(dir, "Camera/b.jpg").getPath(), result.getStringExtra("image_path"));
        assertEquals("1", result.getStringExtra("EDIT_MODE"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void titleOpensTheAlbumListAndAnAlbumFiltersTheGrid() {
        FragmentActivity picker = openPicker("").get();
        TextView title = picker.findViewById(R.id.album_picker_title);
        assertEquals("Recent", title.getText().toString());
        title.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView buckets = picker.findViewById(R.id.rv_album_bucket);
        assertTrue(buckets.isShown());
        buckets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        buckets.layout(0, 0, 1080, 1800);
        // The album list has three rows, and tapping row 2 picks Screenshots, so the title
        // changes, the grid keeps its one image and the list hides.
        assertEquals(3, buckets.getAdapter().getItemCount());
        buckets.getLayoutManager().findViewByPosition(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Screenshots", title.getText().toString());
        assertEquals(1, grid(picker).getAdapter().getItemCount());
        assertFalse(buckets.isShown());
    }

    @Test
    public void selectsUpToTheMaximumThenToastsAndDeliversToTheCallback() {
        List<String> delivered = new ArrayList<>();
        // With a limit of 2 and a callback, the chosen images reach the callback, which records
        // their paths, instead of a result intent.
        GalleryDataHolder.INSTANCE.setConfig(new GalleryConfig(2, null, null, false, (activity, images) -> {
            for (FilterLoadCallback image : images) delivered.add(image.path);
        }));
        FragmentActivity picker = openPicker("").get();
        cell(picker, 0).performClick();
        cell(picker, 1).performClick();
        // A third pick exceeds the limit, so it is refused with a toast and the counter stays at
        // 2/2.
        cell(picker, 2).performClick();
        assertEquals("You can select up to 2 photos",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        TextView done = picker.findViewById(R.id.album_picker_done);
        assertEquals("Done (2/2)", done.getText().toString());
        // Tapping a selected cell unselects it and frees a slot, so a.jpg at position 2 can be
        // picked and is delivered second after b.jpg.
        cell(picker, 1).performClick();
        assertEquals("Done (1/2)", done.getText().toString());
        cell(picker, 2).performClick();
        done.performClick();
        assertEquals(2, delivered.size());
        assertTrue(delivered.get(1).endsWith("a.jpg"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void setAsHandsTheImageToOtherAppsAsAContentUri() {
        FragmentActivity picker = openPicker("").get();
        cell(picker, 0).performLongClick();
        // The long-press menu is a PopupWindow found through the application shadow; its set-as
        // row starts a chooser whose wrapped intent must carry a content URI, not a file path.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_preview_set_as).performClick();
        Intent chooser = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals("content", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
    }

    @Test
    public void longPressMenuShowsDetailsAndRenamesTheFile() {
        FragmentActivity picker = openPicker("").get();
        cell(picker, 0).performLongClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.rl_preview_detail).performClick();
        assertFalse(menu.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The details dialog's first content child is the image, whose height must equal what
        // getImageSize computes for b.jpg.
        View image = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.gallery.lib.album.util.ImageSizeUtils.getImageSize(new File(dir, "Camera/b.jpg").getPath(), picker).y,
                image.getLayoutParams().height);
        cell(picker, 0).performLongClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_preview_rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(rename).getView()).setText("renamed.jpg");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the rename finish before the disk is checked: b.jpg must be moved to
        // renamed.jpg in the same folder.
        ShadowLooper.idleMainLooper();
        assertTrue(new File(dir, "Camera/renamed.jpg").exists());
        assertFalse(new File(dir, "Camera/b.jpg").exists());
    }

    @Test
    public void guideShowsUntilTappedAndReportsAReturnWithinAMinuteOnce() {
        // One guide entry makes the picker show its guide overlay.
        GalleryDataHolder.INSTANCE.getGuideInfos().add(new GalleryGuideInfo(R.drawable.ic_album_arrow_up));
        ActivityController<SecondaryHostActivity> controller = openPicker("");
        View guide = controller.get().findViewById(R.id.album_picker_guide);
        assertTrue(guide.isShown());
        assertFalse(EventTracker.recorded().toString().contains("first_guide_h5_show"));
        // Two back-to-back leave-and-return cycles both fall within a minute, yet the event must
        // be recorded exactly once, so its first and last positions in the log coincide.
        controller.pause().stop().restart().start().resume();
        controller.pause().stop().restart().start().resume();
        String events = EventTracker.recorded().toString();
        assertEquals(events.indexOf("first_guide_h5_show"), events.lastIndexOf("first_guide_h5_show"));
        assertTrue(events.contains("first_guide_h5_show"));
        guide.performClick();
        assertFalse(guide.isShown());
        // A fresh picker must not show the guide once it has been tapped, so the dismissal
        // outlives the activity.
        assertFalse(openPicker("").get().findViewById(R.id.album_picker_guide).isShown());
    }
}
