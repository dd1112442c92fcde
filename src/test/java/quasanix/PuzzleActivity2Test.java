/*
 * Tests the collage photo picker reached by the collage deep link. openCollageLink resolves the
 * link against the manifest and starts the matching activity explicitly. One test seeds a test
 * media store with three images, picks them from the grid, removes and re-picks one through the
 * selection strip, and checks the editor intent. The other opens the page without photo
 * permission. laidOut gives each list an exact size so it binds children before the tests click
 * them.
 */
package quasanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.album.core.picker.TestMediaStore;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivity2Test {
    private static RecyclerView laidOut(RecyclerView list) {
        // An exact 1080x1920 measure and layout make the RecyclerView bind children, so getChildAt
        // returns real cells.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private PuzzleActivity2 openCollageLink() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.shuizhuxjandroid.cameraaccts/collage"))
                .setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(PuzzleActivity2.class.getName(), target.activityInfo.name);
        // setClassName makes the resolved link explicit, so buildActivity gets a component to
        // create.
        return Robolectric.buildActivity(PuzzleActivity2.class, link.setClassName(app, target.activityInfo.name)).setup().get();
    }

    @Test
    public void picksPhotosFromTheGalleryAndOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The media permission must be granted before the page opens; without it the page goes to
        // settings, as the second test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        TestMediaStore.install();
        File dir = new File(app.getCacheDir(), "dcim");
        TestMediaStore.addImage(app, dir, "a.jpg", 7, "Camera", 60, 40, 3);
        TestMediaStore.addImage(app, dir, "b.jpg", 7, "Camera", 60, 40, 2);
        TestMediaStore.addImage(app, dir, "c.jpg", 8, "Screens", 60, 40, 1);

        PuzzleActivity2 a = openCollageLink();
        EditDisplayView display = a.findViewById(R.id.photo_display);
        // The grid's adapter loads asynchronously, so the test waits for three children in group 0
        // before reading the group count.
        PuzzleEditActivityTest.await(() -> display.getGridView().getAdapter() != null
                && display.getGridView().getAdapter().getChildCount(0) == 3);
        assertEquals(3, display.getGridView().getAdapter().getGroupCount());

        RecyclerView grid = laidOut(display.getGridView().getGrid());
        TextView count = a.findViewById(R.id.tv_selected_sheets);
        for (int cell : new int[]{0, 2, 1}) {
            // The expected count is the current text plus one. Prefixing "0" turns empty text into
            // 0, so "" gives "1" and "2" gives "3".
            String expected = String.valueOf(Integer.parseInt("0" + count.getText()) + 1);
            // Cells are tapped in the order 0, 2, 1, and the grid is laid out again before each
            // tap so the click lands on a current child.
            laidOut(grid).getChildAt(cell).performClick();
            PuzzleEditActivityTest.await(() -> expected.contentEquals(count.getText()));
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.rcv_selected_pictures).getVisibility());

        // The strip's remove button drops that photo (the second picked) and unmarks it in the grid,
        // so a tap there picks it again, last.
        RecyclerView strip = laidOut(a.findViewById(R.id.rcv_selected_pictures));
        // Strip item 1 is the second photo picked, grid cell 2; removing it drops the counter to 2
        // at once.
        strip.getChildAt(1).findViewById(R.id.iv_remove_picture).performClick();
        assertEquals("2", count.getText().toString());
        assertEquals(2, strip.getAdapter().getItemCount());
        laidOut(grid).getChildAt(2).performClick();
        // Grid cell 2 is now unmarked, so tapping it picks it again and appends it at the end of
        // the selection.
        PuzzleEditActivityTest.await(() -> "3".contentEquals(count.getText()));

        a.findViewById(R.id.tv_next_step).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(PuzzleEditActivity.class.getName(), edit.getComponent().getClassName());
        java.util.List<String> paths = edit.getStringArrayListExtra("photo_path");
        assertEquals(3, paths.size());
        // Cell 2 holds c.jpg, so after the re-pick it is the third path in the list.
        assertTrue(paths.get(2).endsWith("c.jpg"));
        assertEquals("v2", edit.getStringExtra("version"));
    }

    @Test
    public void withoutPhotoAccessOpensTheAppSettings() {
        PuzzleActivity2 a = openCollageLink();
        // Without the permission the page starts the app-details settings screen for a result.
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
