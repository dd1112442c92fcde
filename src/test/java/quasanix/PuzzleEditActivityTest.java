/*
 * Tests the collage editor against real decoded photos. photo writes a solid-colour 60x40 JPEG,
 * and await polls with a 4 s budget while running the main looper, because pieces, pictures and
 * saves finish on background work. open rewinds the click throttle and starts the editor with
 * three real photos plus one missing path. Tests then drive the bottom menu by its visible titles
 * and check the PuzzleView's state: layout, background, borders, piece transforms, replacement, a
 * downloaded background picture, saving and handing off to an editor. photo and await are public
 * static and are reused by the other test classes.
 */
package quasanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import lib.collage.puzzle.layout.piece.view.PuzzleView;

@RunWith(RobolectricTestRunner.class)
public class PuzzleEditActivityTest {
    public static File photo(String name, int color) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File f = new File(ctx.getCacheDir(), name);
        // Each photo is a 60x40 JPEG filled with one colour, so pieces built from it can be told
        // apart.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    public static void await(BooleanSupplier done) throws Exception {
        // Each of up to 200 rounds idles 20 ms of looper time and sleeps 20 ms of real time, so
        // background threads can post results; the final assert fails if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void tapMenu(PuzzleEditActivity a, int titleRes) {
        RecyclerView menu = a.findViewById(R.id.rcv_bottom_edit);
        String title = a.getString(titleRes);
        // Only laid-out children are searched, so the entry must be visible in the bottom menu or
        // the test fails with its title.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i);
            if (title.contentEquals(item.getText())) {
                item.performClick();
                return;
            }
        }
        fail("no menu entry " + title);
    }

    private PuzzleEditActivity open() throws Exception {
        CompletePageActivityTest.resetTapDebounce(com.filter.camera.common.util.ClickUtils.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("p1.jpg", 0xFFFF0000).getPath());
        paths.add(photo("p2.jpg", 0xFF00FF00).getPath());
        paths.add(photo("p3.jpg", 0xFF0000FF).getPath());
        // Four paths with piece_size 4, but the missing file gives no piece, so the test waits for
        // three.
        paths.add("/missing/photo.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleEditActivity.class)
                .putStringArrayListExtra("photo_path", paths).putExtra("piece_size", 4)
                .putExtra("form_source", "collage_page");
        PuzzleEditActivity a = Robolectric.buildActivity(PuzzleEditActivity.class, intent).setup().get();
        await(() -> a.getPuzzleView().getPieces().size() == 3);
        return a;
    }

    @Test
    public void editsLayoutBackgroundBorderAndThePickedPiece() throws Exception {
        PuzzleEditActivity a = open();
        PuzzleView view = a.getPuzzleView();
        assertEquals(0, view.getHandlingPiecePosition());
        // Three pieces start in the rows_3 layout with the first piece picked.
        assertEquals("rows_3", view.getPuzzleLayout().getId());

        tapMenu(a, R.string.layout);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom_adjust).getVisibility());
        RecyclerView layouts = a.findViewById(R.id.rcv_layout);
        ShadowLooper.idleMainLooper();
        layouts.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layouts.layout(0, 0, 1000, 200);
        // The second layout entry is rows of columns; img_save confirms it and closes the adjust
        // panel.
        layouts.getChildAt(1).performClick();
        await(() -> view.getPieces().size() == 3);
        a.findViewById(R.id.img_save).performClick();
        assertEquals("columns_3", view.getPuzzleLayout().getId());
        assertEquals(View.GONE, a.findViewById(R.id.rl_bottom_adjust).getVisibility());

        // Background colour: cancel restores white, OK keeps it.
        tapMenu(a, R.string.background);
        RecyclerView colors = a.findViewById(R.id.rcv_background_color);
        colors.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 1000, 200);
        colors.getChildAt(2).performClick();
        // The third swatch is 0xFFF44336; the back press cancels the panel without finishing the
        // page, restoring the white background.
        assertEquals(0xFFF44336, view.getBackgroundNewColor());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(0xFFFFFFFF, view.getBackgroundNewColor());

        tapMenu(a, R.string.border);
        ((SeekBar) a.findViewById(R.id.seek_bar_outer_border)).setProgress(12);
        ((SeekBar) a.findViewById(R.id.seek_bar_inner_border)).setProgress(8);
        ((SeekBar) a.findViewById(R.id.seek_bar_corner)).setProgress(20);
        a.findViewById(R.id.img_save).performClick();
        // Each border slider's progress passes through unchanged: 12, 8 and 20.
        assertEquals(12f, view.getCanvasScale(), 0f);
        assertEquals(8f, view.getPiecePadding(), 0f);
        assertEquals(20f, view.getPieceRadian(), 0f);

        tapMenu(a, R.string.warp_twirl);
        tapMenu(a, R.string.mirror);
        tapMenu(a, R.string.flip);
        // warp_twirl rotates the picked piece by 90 degrees, while mirror and flip each set their
        // own flag on the same piece.
        assertEquals(90f, view.getPieces().get(0).rotation, 0f);
        assertTrue(view.getPieces().get(0).mirrored);
        assertTrue(view.getPieces().get(0).flipped);

        // Replace goes through the album picker (request 1000).
        tapMenu(a, R.string.replace);
        // Replace starts the album picker for a result; its link ends in select_photo.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("select_photo", pick.getData().getLastPathSegment());
        File fresh = photo("p4.jpg", 0xFFFFFF00);
        Bitmap before = view.getPieces().get(0).bitmap;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fresh)));
        // Keeping the old bitmap lets the test wait for a new one, and the replaced piece's
        // rotation is back at 0.
        await(() -> view.getPieces().get(0).bitmap != before);
        assertEquals(0f, view.getPieces().get(0).rotation, 0f);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPhotoThatCannotBeDecodedStillLeavesACollageToEdit() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        // The file holds text instead of image data, and native graphics mode makes decoding parse
        // those real bytes.
        java.nio.file.Files.write(broken.toPath(), "not a picture".getBytes());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("p1.jpg", 0xFFFF0000).getPath());
        paths.add(broken.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleEditActivity.class)
                .putStringArrayListExtra("photo_path", paths).putExtra("piece_size", 2);
        PuzzleEditActivity a = Robolectric.buildActivity(PuzzleEditActivity.class, intent).setup().get();
        // The page still builds two pieces, one for the photo and one for the undecodable file,
        // and its layout panel opens.
        await(() -> a.getPuzzleView().getPieces().size() == 2);
        tapMenu(a, R.string.layout);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom_adjust).getVisibility());
    }

    @Test
    public void downloadsABackgroundPictureOnceFromTheContentServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File root = java.nio.file.Files.createTempDirectory("store").toFile();
        new File(root, "collage").mkdirs();
        // The server serves collage/bg_1.jpg from its root directory, and the editor finds it
        // through the written host file.
        java.nio.file.Files.copy(photo("bg.jpg", 0xFF123456).toPath(), new File(root, "collage/bg_1.jpg").toPath());
        content.server.ContentServer server = new content.server.ContentServer(root);
        try {
            new File(app.getFilesDir(), "cloud").mkdirs();
            java.nio.file.Files.write(new File(app.getFilesDir(), "cloud/content_server.prop").toPath(),
                    ("host=" + server.getBaseUrl()).getBytes());
            Intent bind = new Intent(app, com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
            // bindService on the download service's component is answered with the binder of a
            // service built in this process.
            shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(bind.getComponent(),
                    Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class, bind)
                            .create().get().onBind(bind));
            // One JVM holds both "processes": the service just made took the message flow; the app side gets it back.
            com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
            PuzzleEditActivity a = open();
            tapMenu(a, R.string.background);
            a.findViewById(R.id.tv_background_pic).performClick();
            RecyclerView pics = a.findViewById(R.id.rcv_background_pic);
            pics.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            pics.layout(0, 0, 1000, 200);
            PuzzleView view = a.getPuzzleView();
            pics.getChildAt(0).performClick();
            // Tapping the first picture starts the download, and the test waits until the view
            // holds the picture.
            await(() -> view.getBackgroundNewBitmap() != null);
            a.findViewById(R.id.img_save).performClick();
            File saved = new File(app.getFilesDir(), "material/100000/collage_bg_1_100000");
            // After saving, the downloaded picture sits under material/100000 in the app's files.
            assertTrue(saved.length() > 0);

            // Once on the device the picture is loaded again without a download.
            server.stop();
            tapMenu(a, R.string.background);
            // With the server stopped and the bitmap cleared, a second successful load can only
            // come from the stored file.
            view.setBackgroundNewBitmap(null);
            pics.getChildAt(0).performClick();
            await(() -> view.getBackgroundNewBitmap() != null);
        } finally {
            server.stop();
            // Unbinding the download service stops its binding from carrying over into later
            // tests.
            com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
        }
    }

    @Test
    public void savesTheCollageAndOpensTheSavedPage() throws Exception {
        PuzzleEditActivity a = open();
        a.findViewById(R.id.save_button).performClick();
        // Saving runs asynchronously; peek leaves the intent in place so the following get returns
        // the same one.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent saved = shadowOf(a).getNextStartedActivity();
        assertEquals(CompletePageActivity.class.getName(), saved.getComponent().getClassName());
        // The saved page gets the written collage's path, and a non-empty file shows the save
        // wrote pixels.
        assertTrue(new File(saved.getStringExtra("image_path")).length() > 0);
    }

    @Test
    public void sendsTheCollageToThePhotoEditor() throws Exception {
        PuzzleEditActivity a = open();
        a.findViewById(R.id.edit_button).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The edit button starts an intent that wraps an ACTION_EDIT intent in EXTRA_INTENT.
        Intent edit = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
    }
}
