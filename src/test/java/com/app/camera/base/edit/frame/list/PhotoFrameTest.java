/*
 * Checks the photo frame list rows and the whole frame flow under Robolectric with native
 * graphics. The first test builds PhotoFrame items directly and binds them through
 * PhotoFrameAdapter with the bind helper, then reads each row's badge, selection and progress bar.
 * The second test serves a frame list and one zipped frame image from a ContentServer on a temp
 * directory and points the app's frame host at it through a prop file. It then drives the home
 * screen, the photo pick, the frame choice, the download, the composition, the save and the
 * complete page, in that order. Global state such as the VIP flag, the downloader binding and the
 * server is undone in finally blocks, even when an assertion fails.
 */
package com.app.camera.base.edit.frame.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.camera.base.account.vip.VipManager;
import com.app.camera.base.edit.frame.PhotoFrameActivity;
import com.app.core.module.material.download.MaterialDownloadTest;
import com.app.camera.ui.BucketAdapterBase;
import com.liulishuo.filedownloader.FileDownloader;
import com.shuizhuxjandroid.cameraaccts.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.settings.privacy.HomePagesTest;
import content.server.ContentServer;
import app.camera.core.feature.complete.dialog.ImagePreviewDialog;
import quasanix.CompletePageActivity;
import quasanix.CompletePageActivityTest;
import quasanix.NinePatchFrameView;
import quasanix.PuzzleEditActivityTest;

/** The photo frame list, and the home tools' frame screen: a downloaded nine-patch frame composed around a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameTest {
    /**
     * A bare Activity used only as a Context for row parents and for its files directory; JUnit
     * makes a new instance, and so a new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Creates a fresh row under a throwaway FrameLayout and binds the given position the way the
     * RecyclerView would, passing view type 0 for every row. The cast holds only while the adapter
     * creates PhotoFrameViewHolder rows.
     */
    private PhotoFrameViewHolder bind(PhotoFrameAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(activity);
        BucketAdapterBase.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return (PhotoFrameViewHolder) holder;
    }

    /** White pixels in the bottom-right corner, where a saved picture's watermark is written. */
    private static int markPixels(Bitmap picture) {
        int count = 0;
        // Scans the right half of the width and the bottom eighth of the height; for a 480x480
        // picture that is x 240..479 and y 420..479, so 240*60 = 14400 pixels.
        for (int x = picture.getWidth() / 2; x < picture.getWidth(); x++) {
            for (int y = picture.getHeight() * 7 / 8; y < picture.getHeight(); y++) {
                int p = picture.getPixel(x, y);
                // A pixel counts as near-white only when every channel is above 200, so blue frame
                // pixels and red photo pixels each fail at least one channel and are not counted.
                if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200) count++;
            }
        }
        return count;
    }

    @Test
    public void listShowsPayBadgeSelectionAndDownloadProgress() throws Exception {
        // Built with the plain constructor and no download URL; at position 0 the adapter must
        // show it selected and with no pay badge.
        PhotoFrame none = new PhotoFrame(1, "Basic", 1500000, "None");
        // Built from the JSON the server sends: isPayed 1 marks it as paid, and its zipUrl is
        // never fetched here, so it is not yet downloaded.
        PhotoFrame paid = new PhotoFrame(new JSONObject("{\"id\":12,\"name\":\"Gold\",\"isPayed\":1,\"zipUrl\":\"http://localhost/f12.zip\"}"), 1, "Basic");
        assertFalse(paid.isAlreadyDownload());
        // Progress is set before binding, so the row must show the bar at 40 as soon as it is
        // bound.
        paid.setDownloadProgress(40);
        PhotoFrameAdapter adapter = new PhotoFrameAdapter();
        adapter.setData(Arrays.asList(none, paid));

        PhotoFrameViewHolder first = bind(adapter, 0);
        assertTrue(first.iconView.isSelected());
        assertEquals(View.GONE, first.needBuyTipView.getVisibility());

        PhotoFrameViewHolder second = bind(adapter, 1);
        assertEquals(View.VISIBLE, second.needBuyTipView.getVisibility());
        assertEquals(R.drawable.aba, shadowOf(second.needBuyTipView.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, second.downloadProgressBar.getVisibility());
        assertEquals(40, second.downloadProgressBar.getProgress());

        // With the VIP flag on, the same paid row swaps badge aba for abg; the flag is global, so
        // the finally block turns it off even if the assertion fails.
        VipManager.Companion.setVipForTest(true);
        try {
            assertEquals(R.drawable.abg, shadowOf(bind(adapter, 1).needBuyTipView.getDrawable()).getCreatedFromResId());
        } finally {
            VipManager.Companion.setVipForTest(false);
        }
    }

    @Test
    public void homeFrameToolFramesAPhotoWithADownloadedFrameAndSavesIt() throws Exception {
        // The temp directory is served as the content root; only frame/list.json and frame/21.zip
        // are written below it.
        File root = Files.createTempDirectory("content").toFile();
        new File(root, "frame").mkdirs();
        ContentServer server = new ContentServer(root);
        // Template for one list entry; the format arguments are the id, the zip file id and
        // isPayed, so frame 21 is free and frame 22 is paid.
        String item = "{\"id\":%d,\"name\":\"Blue\",\"previewUrl\":\"\",\"zipUrl\":\"" + server.getBaseUrl() + "/frame/%d.zip\",\"isPayed\":%d}";
        // The list response the frame page loads: code 0 with two frames. The page shows three
        // rows for it, and the clicks below treat child 1 as frame 21 and child 2 as frame 22.
        Files.write(new File(root, "frame/list.json").toPath(), ("{\"code\":0,\"message\":\"ok\",\"data\":{\"list\":["
                + String.format(item, 21, 21, 0) + "," + String.format(item, 22, 22, 1) + "]}}").getBytes());
        // A frame image: 650 px square (the default cut positions), a 70 px blue border round a clear middle.
        Bitmap art = Bitmap.createBitmap(650, 650, Bitmap.Config.ARGB_8888);
        // The image is filled blue, then only the inner square from 70 to 580 (510 px) is cleared,
        // which leaves an opaque 70 px border on each side.
        art.eraseColor(Color.BLUE);
        Canvas middle = new Canvas(art);
        middle.clipRect(70, 70, 580, 580);
        middle.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The zip holds a single PNG entry; PNG keeps the transparent middle through which the
        // photo must show in the composed picture.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "frame/21.zip")))) {
            zip.putNextEntry(new ZipEntry("frame.png"));
            art.compress(Bitmap.CompressFormat.PNG, 100, zip);
        }
        // Points the frame host at the local server by writing the prop file into the files
        // directory before the home screen is opened.
        File cloud = new File(activity.getFilesDir(), "cloud");
        cloud.mkdirs();
        Files.write(new File(cloud, "camera_common_host.prop").toPath(), ("frame.host=" + server.getBaseUrl() + "/").getBytes());
        // Binds FileDownloader's service inside this JVM; the finally block unbinds it and stops
        // the server whatever the outcome.
        MaterialDownloadTest.bindDownloader(RuntimeEnvironment.getApplication());
        try {
            // Opens the home screen through the shared helper and taps the frame tool; the intent
            // it starts is used to build a real PhotoFrameActivity.
            Activity home = HomePagesTest.home(1);
            home.findViewById(R.id.iv_frame).performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            PhotoFrameActivity page = Robolectric.buildActivity(PhotoFrameActivity.class, open).setup().get();
            // On start the page asks for a photo with a /select_photo data URI. Answering with
            // RESULT_OK and the image_path of a red test photo plays the picker's part.
            ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
            assertEquals("/select_photo", pick.intent.getData().getPath());
            shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra("image_path", PuzzleEditActivityTest.photo("frame.jpg", Color.RED).getPath()));
            // Drops the pick intent so that the next getNextStartedActivity returns only what the
            // row taps start.
            shadowOf(page).clearNextStartedActivities();
            RecyclerView list = page.findViewById(R.id.frame_list);
            // Polls until the list has loaded both server frames.
            PuzzleEditActivityTest.await(() -> list.getChildCount() == 3);

            // Without VIP, tapping the paid frame opens /vip instead of downloading it.
            list.getChildAt(2).performClick();
            assertEquals("/vip", shadowOf(page).getNextStartedActivity().getData().getPath());

            NinePatchFrameView view = page.findViewById(R.id.frame_view);
            list.getChildAt(1).performClick();
            // The next frame's layout binds the row, before the download's callbacks are let in.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // ak0 is the row's progress view: it must show while frame 21 downloads and be gone
            // once loading ends.
            assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ak0).getVisibility());
            // Eight pieces and loading cleared mean the download, the unzip and the cut of the
            // frame are all done.
            PuzzleEditActivityTest.await(() -> view.pieces.size() == 8 && !view.loading);
            assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ak0).getVisibility());
            // Draws once into an offscreen bitmap of the view's size so that dstRect and composed
            // are filled in.
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
            // Centred in the view's own canvas (the view sits below the save button).
            assertEquals(view.getHeight() - view.dstRect.bottom, view.dstRect.top, 1);
            assertEquals(view.getWidth() - view.dstRect.right, view.dstRect.left, 1);
            Bitmap composed = view.composed;
            // Pixels 2 px in from opposite corners lie inside the frame's border, so they must be
            // the frame's pure blue.
            assertEquals(Color.BLUE, composed.getPixel(2, 2));
            assertEquals(Color.BLUE, composed.getPixel(composed.getWidth() - 3, composed.getHeight() - 3));
            // The centre must show the red photo through the cleared middle: high red, low blue.
            int photo = composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2);
            assertTrue(Color.red(photo) > 200 && Color.blue(photo) < 60);

            // Saving finishes asynchronously, so the test polls until the page starts the next
            // activity, which must be CompletePageActivity carrying the written file's path.
            page.findViewById(R.id.frame_save).performClick();
            PuzzleEditActivityTest.await(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent saved = shadowOf(page).getNextStartedActivity();
            assertEquals(CompletePageActivity.class.getName(), saved.getComponent().getClassName());
            Bitmap file = BitmapFactory.decodeFile(saved.getStringExtra("image_path"));
            // The saved file must have exactly the composed bitmap's size.
            assertEquals(composed.getWidth(), file.getWidth());
            assertEquals(composed.getHeight(), file.getHeight());

            // The saved page, after the reward ad, shows and shares the original without the watermark.
            CompletePageActivity done = CompletePageActivityTest.open(saved);
            CompletePageActivityTest.removeWatermarkByAd(done);
            CompletePageActivityTest.later();
            CompletePageActivityTest.row(done, 0).findViewById(R.id.iv_saved_image).performClick();
            ShadowLooper.idleMainLooper();
            // The preview dialog's image_path names the file that is shown after the ad.
            String shown = done.getSupportFragmentManager().findFragmentByTag(ImagePreviewDialog.class.getName())
                    .getArguments().getString("image_path");
            // The saved file carries the watermark in its corner while the shown file has none, so
            // the file shown is a separate, unmarked one.
            assertTrue(markPixels(file) > 0);
            assertEquals(0, markPixels(BitmapFactory.decodeFile(shown)));
            CompletePageActivityTest.later();
            done.findViewById(R.id.iv_complete_share).performClick();
            // The share chooser wraps the send intent in EXTRA_INTENT; its stream URI must name
            // the same unmarked file shown in the preview.
            Intent send = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(new File(shown).getName()));
        } finally {
            // The server and the downloader binding are shared by the whole JVM, so they are
            // released here even when an assertion fails.
            server.stop();
            FileDownloader.getImpl().unBindService();
        }
    }
}
