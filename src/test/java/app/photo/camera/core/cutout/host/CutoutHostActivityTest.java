/*
 * Exercises the cutout activity from three entry points: a direct path to the cut page with
 * refinement by hand, typed shortcuts that deliver at once or cancel, and a template flow from
 * home that adds the cutout as a layer and saves. Photos are synthetic 80x120 white pictures with
 * an optional red block at x 20..59, y 30..89, so mask alpha and result pixels can be checked at
 * known points. waitFor, stroke and tap cover asynchronous loading, touch input in picture
 * coordinates and debounced clicks. The result intent from one run is fed into the next to check
 * that a stored cutout reopens.
 */
package app.photo.camera.core.cutout.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import fhs.ufisfiuf.fiis.sih.exitdialog.GuideExitDialog;
import org.robolectric.shadows.ShadowActivity;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.main.core.module.dialog.ExitDialog;
import app.settings.privacy.HomePagesTest;
import content.server.ContentServer;
import quasanix.CompletePageActivity;
import quasanix.TemplateListActivity;
import quasanix.TemplateView;
import app.main.core.module.graffiti.FilterManager;
import app.photo.camera.core.cutout.segment.CutoutCutPage;
import quasanix.CompletePageActivityTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutHostActivityTest {
    /**
     * Picture size shared by photo and by stroke's mapping into the view.
     */
    private static final int W = 80, H = 120;

    /**
     * Polls up to 500 times, sleeping 10 ms and advancing the main looper by 10 ms each round, and
     * fails if the condition still does not hold after about 5 s.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String photo() throws Exception {
        return photo(true);
    }

    private static String photo(boolean subject) throws Exception {
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        // Clipping limits the next drawColor to the block, so red lands only at x 20..59, y
        // 30..89.
        canvas.clipRect(20, 30, 60, 90);
        if (subject) canvas.drawColor(Color.RED);
        // The file is named after the flag, so plain and subject photos use separate files and a
        // repeated call overwrites the same one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), subject + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Drags over picture points (x0,y) to (x1,y), mapped into the editor view. */
    private static void stroke(FilterManager view, float x0, float x1, float y) {
        // The picture is fitted inside the view with its aspect kept and centred: a 400x400 view
        // gives scale min(5, 3.33) = 3.33, a 266.7x400 picture, dx 66.7 and dy 0.
        float scale = Math.min(view.getWidth() / (float) W, view.getHeight() / (float) H);
        float dx = (view.getWidth() - W * scale) / 2, dy = (view.getHeight() - H * scale) / 2;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {x0, x1, x1};
        for (int i = 0; i < 3; i++) {
            // The view's getOffset value is added to the touch y, so a stroke meant for picture
            // row y is sent that many pixels lower; the up event repeats x1, and all three events
            // share one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], dx + xs[i] * scale,
                    dy + y * scale + view.getOffset(), 0));
        }
    }

    private static void tap(CutoutCutPage page, int id) throws Exception {
        // The click debounce in ClickUtils is reset before each tap so that quick successive taps
        // in a test are not ignored.
        CompletePageActivityTest.resetTapDebounce(com.filter.camera.common.util.ClickUtils.class);
        page.rootView.findViewById(id).performClick();
    }

    private static int maskAlpha(CutoutCutPage page, int x, int y) {
        // As the assertions read it, alpha 255 marks a pixel the mask keeps and 0 one it clears.
        return Color.alpha(page.graffitiView.getGraffitiBitmap().getPixel(x, y));
    }

    private static CutoutCutPage open(ActivityController<CutoutHostActivity> controller) throws Exception {
        CutoutCutPage page = controller.setup().get().page;
        // The page is usable only once its graffiti view exists and the first load has finished.
        waitFor(() -> page.graffitiView != null && !page.firstLoad);
        return page;
    }

    @Test
    public void refineByHandThenConfirmStoresTheCutoutAndReopensIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutoutHostActivity.class)
                .putExtra(CutoutHostActivity.EXTRA_PATH, photo());
        ActivityController<CutoutHostActivity> controller = Robolectric.buildActivity(CutoutHostActivity.class, intent);
        CutoutCutPage page = open(controller);
        FilterManager editor = page.graffitiView;
        // The segmentation found the subject; the brush is chosen.
        assertTrue(editor.hasCropRect());
        // (40,60) lies inside the red block and (5,10) in the white margin, so segmentation kept
        // the first and cleared the second.
        assertEquals(255, maskAlpha(page, 40, 60));
        assertEquals(0, maskAlpha(page, 5, 10));
        assertEquals(FilterManager.MODE_BRUSH, editor.getMode());
        // The tutorial opens by itself on the first edit.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(page.canUndo);
        // Undo starts dimmed to alpha 0.3 while nothing can be undone.
        assertEquals(0.3f, page.undoButton.getAlpha(), 0.01f);

        // Brush adds a stroke (10 px wide), undo takes it away, redo puts it back.
        page.graffitiToolbar.getSizeBar().setProgress(0);
        // Size bar progress 0 gives a 10 px brush, and 100 gives 110 px further down.
        assertEquals(10f, editor.getPaintSize(), 0.01f);
        // Picture row 10 from x 2 to 12 passes the white point (5,10), which the stroke turns
        // opaque.
        stroke(editor, 2, 12, 10);
        assertEquals(255, maskAlpha(page, 5, 10));
        assertTrue(page.canUndo);
        // Tapping R.id.amd clears the stroked pixel and enables redo; tapping R.id.amc restores
        // it.
        tap(page, R.id.amd);
        assertEquals(0, maskAlpha(page, 5, 10));
        assertTrue(page.canRedo);
        tap(page, R.id.amc);
        assertEquals(255, maskAlpha(page, 5, 10));

        // The eraser removes a part of the subject; a new stroke clears redo.
        tap(page, R.id.aah);
        assertEquals(FilterManager.MODE_ERASER, editor.getMode());
        // The eraser stroke along row 60 from x 30 to 50 crosses (40,60), clearing a pixel that
        // segmentation had kept, and the fresh stroke turns canRedo off.
        stroke(editor, 30, 50, 60);
        assertEquals(0, maskAlpha(page, 40, 60));
        assertFalse(page.canRedo);

        // Size and offset sliders; a press shows the magnifier, release hides it.
        page.graffitiToolbar.getSizeBar().setProgress(100);
        assertEquals(110f, editor.getPaintSize(), 0.01f);
        page.graffitiToolbar.getOffsetBar().setProgress(50);
        // Offset progress 50 gives a quarter of the guide overlay's height, truncated to an int.
        assertEquals((int) (page.guideOverlay.getHeight() / 4f), editor.getOffset());
        long t = SystemClock.uptimeMillis();
        // These raw view coordinates are not mapped, because only the press and the release matter
        // here.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        assertEquals(View.VISIBLE, page.previewView.getVisibility());
        assertNotNull(page.previewView.getBitmap());
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
        assertEquals(View.INVISIBLE, page.previewView.getVisibility());
        tap(page, R.id.amd);

        // Press to compare shows the cut-out picture, release the mask again.
        page.sourceImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // While the source image is pressed, showBase is false and the toolbar is hidden; the
        // release sets showBase back to true.
        assertFalse(page.showBase);
        assertEquals(View.INVISIBLE, page.graffitiToolbar.getVisibility());
        page.sourceImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(page.showBase);

        // Preview, then confirm: the result's parts are stored in the cache and handed back.
        tap(page, R.id.dd);
        // Tapping R.id.dd leaves the editor in MODE_NONE before R.id.a9y confirms.
        assertEquals(FilterManager.MODE_NONE, editor.getMode());
        tap(page, R.id.a9y);
        // The confirm finishes asynchronously; the activity finishing shows the result has been
        // set.
        waitFor(() -> controller.get().isFinishing());
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // The thumb extra is passed to BitmapCache.loadBitmap to fetch the result picture.
        Bitmap cut = app.photo.camera.core.cutout.cache.BitmapCache.getInstance()
                .loadBitmap(result.getStringExtra(CutoutHostActivity.EXTRA_THUMB));
        // The result stays red where the mask kept the block, is transparent at (40,60) where the
        // eraser cleared it, and shows the photo's white at (5,10), which the brush added.
        assertEquals(Color.RED, cut.getPixel(40, 40));
        assertEquals(0, Color.alpha(cut.getPixel(40, 60)));
        assertEquals(Color.WHITE, cut.getPixel(5, 10));
        // The first activity is destroyed before the reopen, so the restored mask must come from
        // the extras copied out of the result intent.
        controller.pause().stop().destroy();

        // Reopened from the stored ids, the editor shows the same mask.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), CutoutHostActivity.class).putExtras(result);
        CutoutCutPage reopened = open(Robolectric.buildActivity(CutoutHostActivity.class, again));
        // Waits for brush mode before the mask is read, since the reopened page loads
        // asynchronously.
        waitFor(() -> reopened.graffitiView.getMode() == FilterManager.MODE_BRUSH);
        assertEquals(255, maskAlpha(reopened, 5, 10));
        assertEquals(0, maskAlpha(reopened, 40, 60));
        assertEquals(255, maskAlpha(reopened, 40, 40));
    }

    /**
     * Builds and sets up the activity for a photo path and an EXTRA_TYPE; the test below uses
     * types 0, 1 and 2.
     */
    private static ActivityController<CutoutHostActivity> start(String path, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutoutHostActivity.class)
                .putExtra(CutoutHostActivity.EXTRA_PATH, path).putExtra(CutoutHostActivity.EXTRA_TYPE, type);
        return Robolectric.buildActivity(CutoutHostActivity.class, intent).setup();
    }

    @Test
    public void typesThatOutputDirectlyDeliverAtOnceElseTheEditorOpensAndAnUnreadablePhotoCancels() throws Exception {
        // Type 0 hands the cutout back without editing, after the minimum loading time.
        CutoutHostActivity direct = start(photo(), 0).get();
        waitFor(direct::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(direct).getResultCode());

        // Type 1 outputs only with a subject: a plain photo opens the editor and the failure path.
        CutoutHostActivity plain = start(photo(false), 1).get();
        // A plain white photo has no subject, so type 1 neither finishes nor finds a crop rect,
        // and the editor stays open.
        waitFor(() -> !plain.page.firstLoad);
        assertFalse(plain.isFinishing());
        assertFalse(plain.page.graffitiView.hasCropRect());
        assertEquals(FilterManager.MODE_BRUSH, plain.page.graffitiView.getMode());
        // The first failure calls back, which opens the tutorial.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);

        // A path that does not exist ends in RESULT_CANCELED.
        CutoutHostActivity missing = start("/no/such/photo.png", 2).get();
        waitFor(missing::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
    }

    @Test
    public void aTemplateFromHomeOpensTheEditorWithTheCutoutLayerThenExitGuideAndSave() throws Exception {
        // A temporary directory served by ContentServer acts as the template host: template/list
        // holds one type-2 item t1, and template/cutout lists t0 and t1.
        File root = Files.createTempDirectory("templates").toFile();
        new File(root, "template").mkdirs();
        Files.writeString(new File(root, "template/list").toPath(), "{\"list\":[{\"id\":\"t1\",\"type\":2}],\"hasMore\":false}");
        Files.writeString(new File(root, "template/cutout").toPath(), "{\"list\":[{\"id\":\"t0\"},{\"id\":\"t1\"}]}");
        ContentServer server = new ContentServer(root);
        try {
            // The template host preference points at the local server; commit writes it
            // synchronously, before the home page is opened.
            RuntimeEnvironment.getApplication().getSharedPreferences("camera_common_host", Context.MODE_PRIVATE).edit()
                    .putString("template.host", server.getBaseUrl() + "/").commit();
            Activity home = HomePagesTest.home(0);
            home.findViewById(R.id.no_work_layout).performClick();
            TemplateListActivity templates = Robolectric.buildActivity(TemplateListActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            RecyclerView list = templates.findViewById(R.id.rv_template_list);
            // Waits until both cutout templates have loaded from the server.
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            // Laying the list out by hand creates view holders, so position 0 can be clicked.
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            CutoutEditActivity editor = Robolectric.buildActivity(CutoutEditActivity.class,
                    shadowOf(templates).getNextStartedActivity()).setup().get();

            // A photo is picked, then cut: the cut page's confirmed cutout comes back as a layer.
            ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals("/select_photo", pick.intent.getData().getPath());
            shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", photo()));
            Intent cut = shadowOf(editor).getNextStartedActivityForResult().intent;
            // Clearing the queue keeps the cut intent from being taken later for another started
            // activity, such as the page opened after saving.
            shadowOf(editor).clearNextStartedActivities();
            ActivityController<CutoutHostActivity> cutter = Robolectric.buildActivity(CutoutHostActivity.class, cut);
            CutoutCutPage page = open(cutter);
            tap(page, R.id.dd);
            tap(page, R.id.a9y);
            waitFor(() -> cutter.get().isFinishing());
            // The cutter's own result code and intent are handed back to the editor, as on a real
            // return.
            shadowOf(editor).receiveResult(cut, shadowOf(cutter.get()).getResultCode(), shadowOf(cutter.get()).getResultIntent());
            // countLayersOfType returns a string, and one cutout layer is expected.
            assertEquals("1", editor.editView.countLayersOfType());
            Bitmap layer = editor.editView.getCutoutLayerList().get(0).getBitmap();
            // The layer is the cut picture: red inside the block and transparent in the margin.
            assertEquals(Color.RED, layer.getPixel(40, 40));
            assertEquals(0, Color.alpha(layer.getPixel(5, 10)));

            // The picker shows the chosen template; confirming applies it in the step guide.
            TemplateView picker = editor.templatePage.templateView;
            waitFor(() -> picker.getDataCount() == 2);
            // The picker opens on t1, the template clicked in the list, not on t0, which comes
            // first.
            assertEquals("t1", picker.getCurrentTemplate().getId());
            editor.findViewById(R.id.ajt).performClick();
            // R.id.ajt makes the guide page the shown page, carrying the same template.
            assertSame(editor.guidePage, editor.shown);
            assertEquals("t1", editor.guidePage.templateView.getCurrentTemplate().getId());

            // Back leaves the guide, then asks through the exit guide: keep editing stays.
            editor.onBackPressed();
            assertSame(editor.templatePage, editor.shown);
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            GuideExitDialog exit = (GuideExitDialog) editor.getSupportFragmentManager().findFragmentByTag("exit");
            // tvConfirm in the exit guide keeps editing, so the activity does not finish.
            exit.getView().findViewById(com.filter.camera.lite.R.id.tvConfirm).performClick();
            assertFalse(editor.isFinishing());

            editor.findViewById(R.id.ajt).performClick();
            editor.findViewById(R.id.aju).performClick();
            // Saving runs asynchronously; peek waits for the next activity without taking it off
            // the queue.
            waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
            Intent saved = shadowOf(editor).getNextStartedActivity();
            assertEquals(CompletePageActivity.class.getName(), saved.getComponent().getClassName());
            // The background's area as the editor shows it, without black bars round it.
            Bitmap file = android.graphics.BitmapFactory.decodeFile(saved.getStringExtra("image_path"));
            // Both opposite corners must be bright, with an RGB sum over 300, so black bars round
            // the saved image would fail the check.
            for (int corner : new int[] {file.getPixel(0, 0), file.getPixel(file.getWidth() - 1, file.getHeight() - 1)}) {
                assertTrue(Color.red(corner) + Color.green(corner) + Color.blue(corner) > 300);
            }
            // From the picker, the exit guide's leave closes the editor.
            editor.onBackPressed();
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            ((GuideExitDialog) editor.getSupportFragmentManager().findFragmentByTag("exit")).getView()
                    .findViewById(com.filter.camera.lite.R.id.tvCancel).performClick();
            assertTrue(editor.isFinishing());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
