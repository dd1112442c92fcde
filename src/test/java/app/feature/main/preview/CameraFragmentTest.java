/*
 * Exercises the camera screen's CameraFragment under Robolectric, with native graphics, shadowed
 * Camera1 devices and an offscreen GL renderer. setUp registers a back and a front camera and a
 * solid green JPEG frame, and clears cached state so each test reads only its own preferences.
 * open() launches the screen by deep link, brings up the GL surface and adds camera parameters;
 * the tests then tap views, feed activity results and touch events, and check preferences, camera
 * parameters and saved files. The static host field and StorageConfig.path are shared between
 * helpers and tests, so storagePage() and the simulated restart need open() to have run first.
 * CardDocuments serves documents from a local folder for the SD-card writes.
 */
package app.feature.main.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import com.bramerel.edit.free.view.CameraXView;
import com.bramerel.edit.free.view.FrameCamera;
import com.bramerel.edit.free.view.OffscreenGpu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.app.feature.util.CameraPreferences;
import com.camera.app.feature.util.StorageConfig;
import com.shuizhuxjandroid.cameraaccts.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.camera.lib.common.device.crop.CropType;
import app.gallery.lib.album.util.GalleryDataHolder;
import app.filter.engine.gpu.core.source.EffectPass;
import content.server.ContentServer;
import effects.ui.ShaderUtilsKt;
import core.effect.engine.render.filter.store.FilterManager;
import quasanix.CompletePageActivityTest;
import quasanix.PuzzleEditActivityTest;
import quasanix.StorageSettingsActivity;

import quasanix.HostActivity;
import quasanix.SecondaryHostActivity;
import app.album.core.picker.AlbumPickerTest;
import app.album.core.picker.TestMediaStore;
import app.camera.base.main.result.photo.PhotoEditFragment;
import com.filter.camera.common.pref.CommonSharedPrefs;

/**
 * The shadows let capture and filtering run without camera or GL hardware, and the GPU image
 * library's package is instrumented so Robolectric can shadow classes inside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FrameCamera.class, OffscreenGpu.Renderer.class, OffscreenGpu.Buffer.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class CameraFragmentTest {

    @Before
    public void setUp() {
        // The back camera is id 0 and the front camera id 1; the panel test expects id 0 to open
        // after switching away from the default front camera.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // Every captured frame is this 640x480 green JPEG, so the saved photo's aspect checks
        // measure only the crop taken from it.
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        FrameCamera.frame = out.toByteArray();
        // the settings singleton reads this test's preferences
        CameraPreferences.getInstance().prefs = null;
        // Cleared so that a test's lastFilter can only come from its own capture.
        OffscreenGpu.lastFilter = null;
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The camera folder reports mounted storage with 100000 blocks, 50000 of them free and
        // available.
        ShadowStatFs.registerStats(com.camera.app.feature.util.FileUtils.getCameraDir(), 100000, 50000, 50000);
    }

    // Reaches through the view's controller to the Camera1 object in use, so tests can read back
    // the parameters the fragment applied.
    private static Camera camera(CameraFragment f) {
        return CameraXView.getCameraController((CameraXView) f.cameraView).camera1.camera;
    }

    // Clears the tap debounce state of both ClickUtils classes before each click, then drains the
    // main looper so the click's queued work has run before the caller asserts.
    private static void tap(View view) throws Exception {
        CompletePageActivityTest.resetTapDebounce(com.filter.camera.common.util.ClickUtils.class);
        CompletePageActivityTest.resetTapDebounce(app.lib.core.feature.click.ClickUtils.class);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Sends one single-pointer event with equal down and event times; callers pair DOWN, MOVE and
    // UP themselves.
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The activity of the camera screen opened last. */
    static ActivityController<SecondaryHostActivity> host;

    /** Opens the camera screen by its deep link and lets the preview's GL surface come up. */
    static CameraFragment open(String route, Intent extras) {
        // The route after the app's deep-link host picks the screen, e.g. "takephoto" or
        // "takephoto_v2".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.shuizhuxjandroid.cameraaccts/" + route));
        if (extras != null) intent.putExtras(extras);
        host = Robolectric.buildActivity(SecondaryHostActivity.class, intent).setup();
        // The cast assumes the route's first fragment is the camera screen and fails for any other
        // route.
        CameraFragment fragment = (CameraFragment) host.get().getSupportFragmentManager().getFragments().get(0);
        // No real GL surface is ever created, so onSurfaceCreated is called by hand before the
        // looper is drained.
        CameraXView.getGlRenderer((CameraXView) fragment.cameraView).onSurfaceCreated(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // what a device's camera reports beside Robolectric's defaults
        Camera.Parameters params = camera(fragment).getParameters();
        // These values give exposure compensation from -6 to 6 in 0.5 steps, four zoom ratios and
        // one focus area; the tap, exposure-drag and pinch test depends on all three.
        params.set("max-num-focus-areas", "1");
        params.set("max-exposure-compensation", "6");
        params.set("min-exposure-compensation", "-6");
        params.set("exposure-compensation-step", "0.5");
        params.set("zoom-supported", "true");
        params.set("max-zoom", "3");
        params.set("zoom-ratios", "100,150,200,300");
        params.set("focus-distances", "0.1,1.2,Infinity");
        params.set("focal-length", "4.2");
        camera(fragment).setParameters(params);
        return fragment;
    }

    @Test
    public void theShutterSavesTheFilteredShotCroppedToTheRatioAndTheThumbnailShowsIt() throws Exception {
        CameraFragment f = open("takephoto", null);
        // The strip's Contrast filter and the 16:9 ratio are chosen, then the shutter is pressed.
        RecyclerView strip = f.bottomLayout.findViewById(R.id.ft);
        tap(f.bottomLayout.findViewById(R.id.fz));
        // The strip binds its items asynchronously, so the wait ends only once position 1 has a
        // view holder to tap.
        PuzzleEditActivityTest.await(() -> strip.findViewHolderForAdapterPosition(1) != null);
        tap(strip.findViewHolderForAdapterPosition(1).itemView);
        tap(f.cropPanel.findViewById(R.id.cam_panel_ratio));
        tap(f.cropPanel.findViewById(R.id.jx));
        ((CameraXView) f.cameraView).setFilterPercent(60);
        f.bottomLayout.findViewById(R.id.g3).performClick();
        // Clicking g3 starts a capture; the wait ends when a photo path is set and capture is
        // allowed again.
        PuzzleEditActivityTest.await(() -> f.photoPath != null && f.canCapture);
        assertTrue(f.photoPath, f.photoPath.contains("DCIM/Camera"));
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(f.photoPath);
        // The upright shot is cut to the portrait 9:16 frame the preview shows.
        assertEquals(9 * saved.getHeight(), 16 * saved.getWidth());
        // OffscreenGpu keeps the last filter it rendered, which for this shot is the effect pass
        // built from the strip's choice.
        EffectPass pass = (EffectPass) OffscreenGpu.lastFilter;
        assertEquals("Contrast", ((ShaderUtilsKt) pass.effect).getFilterName());
        assertEquals(0.6f, pass.getStrength(), 0f);
        PuzzleEditActivityTest.await(() -> f.albumThumb.getDrawable() != null && f.albumThumb.getVisibility() == View.VISIBLE);

        // With the timer at 3 s the shutter counts down, hiding the controls, then shoots.
        CameraPreferences.getInstance().setCaptureDelaySound(3);
        f.bottomLayout.findViewById(R.id.g3).performClick();
        // The countdown starts at the delay in seconds and hides g3, while canCapture stays true
        // until the shot fires.
        assertEquals("3", f.countdownView.getText().toString());
        assertEquals(View.INVISIBLE, f.bottomLayout.findViewById(R.id.g3).getVisibility());
        assertTrue(f.canCapture);
        // 3.1 s of fake time covers the three one-second ticks, after which the shot is under way
        // and canCapture is false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(f.countdownView.isCountingDown());
        assertFalse(f.canCapture);
    }

    @Test
    public void aTimedShotWithTheStripClosedBringsTheBottomBarBack() throws Exception {
        CameraFragment f = open("takephoto", null);
        CameraPreferences.getInstance().setCaptureDelaySound(3);
        f.bottomLayout.findViewById(R.id.g3).performClick();
        // fv is hidden only for the duration of the countdown.
        assertEquals(View.INVISIBLE, f.bottomLayout.findViewById(R.id.fv).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.VISIBLE, f.bottomLayout.findViewById(R.id.fv).getVisibility());
    }

    @Test
    public void aPickedSdCardFolderBecomesTheRootAndAnotherPickTurnsTheCardOff() throws Exception {
        // The takephoto_v2 route opens the same fragment class, which this test needs for the
        // SD-card prompt.
        CameraFragment f = open("takephoto_v2", null);
        // The prompt's folder choice opens the system folder picker.
        CameraPreferences.getInstance().setCameraSdcardGuide(true);
        f.showSdCardPermissionDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt is the newest dialog; its positive button starts the folder-tree picker on
        // the host activity.
        android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(f.hostActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // The document id "1A2B-3C4D:" is the volume id followed by an empty path, which is the
        // card's root.
        Uri card = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        // The picker's answer is passed straight to onActivityResult, since no picker activity
        // runs here.
        f.onActivityResult(1640, android.app.Activity.RESULT_OK, new Intent().setData(card));
        // update() rebuilds the root from the saved settings: the card tree with volume id
        // 1A2B-3C4D maps to /storage/1A2B-3C4D.
        StorageConfig.update(f.hostActivity);
        assertEquals("/storage/1A2B-3C4D", StorageConfig.path);

        assertTrue(CameraPreferences.getInstance().isSaveInSdCard());
        // A primary-storage tree, here its DCIM folder, turns card saving off again.
        f.onActivityResult(1640, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM")));
        assertFalse(CameraPreferences.getInstance().isSaveInSdCard());

        // The other actions: app details and the storage settings.
        f.onPermissionAction(3);
        // onPermissionAction(3) starts the storage settings page.
        assertEquals(StorageSettingsActivity.class.getName(),
                shadowOf(f.hostActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePanelSwitchesCameraFlashAndRatioAndTheyAreKept() throws Exception {
        CameraFragment f = open("takephoto", null);
        // The camera starts on the front (the default); switching opens the back one, which has a flash.
        tap(f.cropPanel.findViewById(R.id.cam_panel_switch));
        // The switch reopens the camera; 300 ms of fake time lets that finish, so the last opened
        // camera is the back one, id 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, f.cropPanel.findViewById(R.id.cam_panel_flash).getVisibility());

        // Each flash tap steps the mode: on after the first, stored as 1, then auto; after the
        // restart the next tap gives off.
        tap(f.cropPanel.findViewById(R.id.cam_panel_flash));
        assertEquals(1, CameraPreferences.getInstance().getFlashMode());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(f).getParameters().getFlashMode());
        tap(f.cropPanel.findViewById(R.id.cam_panel_flash));
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera(f).getParameters().getFlashMode());

        tap(f.cropPanel.findViewById(R.id.cam_panel_ratio));
        // jy chooses 1:1, which shows up as the saved crop, preview size type 1 and the selected
        // state of the ratio button.
        tap(f.cropPanel.findViewById(R.id.jy));
        assertEquals(CropType.CROP_TYPE_1_1, CameraPreferences.getInstance().getCropSetting());
        assertEquals(1, ((CameraXView) f.cameraView).previewSize.getType());
        assertTrue(f.cropPanel.findViewById(R.id.cam_panel_ratio).isSelected());
        tap(f.cropPanel.findViewById(R.id.cam_panel_grid));
        // 200 ms gives the grid's show step time to run before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, CameraXView.getGridView((CameraXView) f.cameraView).getVisibility());

        // The card folder is picked, which turns saving there on.
        f.onActivityResult(1640, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A")));

        // After a restart (no root in memory) the camera screen starts on the back camera, the flash on
        // auto, the square crop and the card folder remembered; the flash steps on to off.
        StorageConfig.path = null;
        // Together with clearing the path, dropping the preferences cache makes the new fragment
        // rebuild both from storage, as a fresh process would.
        CameraPreferences.getInstance().prefs = null;
        CameraFragment again = open("takephoto", null);
        assertEquals("/storage/1A2B-3C4D", StorageConfig.path);
        assertTrue(app.camera.core.settings.StorageSettings.getInstance().isEnabled());
        // false here means the back camera, which was chosen before the restart.
        assertFalse(again.cameraView.getActiveCamera());
        assertEquals(CropType.CROP_TYPE_1_1, app.common.core.util.holder.CropHolder.current);
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera(again).getParameters().getFlashMode());
        tap(again.cropPanel.findViewById(R.id.cam_panel_flash));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(again).getParameters().getFlashMode());
    }

    @Test
    public void aFolderPickedOnTheStoragePageTakesTheNextShotAndTheCameraFolderTakesItBack() throws Exception {
        // The card 1A2B-3C4D is mounted; the system's documents provider stand-in serves its folders.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
        card.mkdirs();
        // The volume's fsUuid matches the tree's volume id, so the app can resolve the card tree
        // to this cache folder.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "1A2B-3C4D", card, "SD card", android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).setFsUuid("1A2B-3C4D").build());
        CardDocuments.root = card;
        // Registered under the external-storage documents authority, so the app's
        // DocumentsContract calls reach CardDocuments and its files under card.
        Robolectric.buildContentProvider(CardDocuments.class).create("com.android.externalstorage.documents");
        CameraFragment f = open("takephoto", null);

        // The page's second choice opens the system folder picker, which hands back the card's tree.
        StorageSettingsActivity page = storagePage(f, 1);
        // The page starts the picker for a result, so the answer can be delivered back to that
        // same request.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        // Read, write and persistable grants come with the tree, which lets the page take a
        // persistable permission; the check after it looks for exactly that.
        shadowOf(page).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertTrue(page.isFinishing());
        assertEquals(tree, page.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // storagePage() paused the host; resuming it lets the fragment pick up the new root before
        // the shot.
        host.resume();
        String shot = shoot(f);
        // The shot lands under card/DCIM/Camera, and the provider saw a write-mode open of
        // "1A2B-3C4D:/DCIM/Camera/" plus the file name.
        assertEquals(new File(card, "DCIM/Camera/" + new File(shot).getName()).getPath(), shot);
        assertEquals("1A2B-3C4D:/DCIM/Camera/" + new File(shot).getName(), CardDocuments.written);
        assertTrue(new File(shot).length() > 0);

        // The camera folder again.
        storagePage(f, 0);
        // Choice 0 restores the camera folder, so after resuming the next shot lands outside the
        // card.
        host.resume();
        assertTrue(shoot(f).contains("DCIM/Camera"));
        assertFalse(f.photoPath.startsWith(card.getPath()));
    }

    /** Opens the storage page from the camera screen (which pauses) and taps its choice at index. */
    private static StorageSettingsActivity storagePage(CameraFragment f, int index) throws Exception {
        // Action 3 starts the page; the host is paused as it would be behind a covering activity,
        // and the page is built from the started intent.
        f.onPermissionAction(3);
        host.pause();
        StorageSettingsActivity page = Robolectric.buildActivity(StorageSettingsActivity.class,
                shadowOf(f.hostActivity).getNextStartedActivity()).setup().get();
        // The first child of the content root holds the choices in order, and index selects one of
        // them.
        tap(((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index));
        return page;
    }

    /** Presses the shutter and waits for the new photo's path. */
    private static String shoot(CameraFragment f) throws Exception {
        // photoPath may already hold an earlier photo, so the wait ends only on a new path with
        // capture ready again.
        String before = f.photoPath;
        f.bottomLayout.findViewById(R.id.g3).performClick();
        PuzzleEditActivityTest.await(() -> f.photoPath != null && !f.photoPath.equals(before) && f.canCapture);
        return f.photoPath;
    }

    /**
     * Stand-in for the system's external-storage documents provider: a document id "VOLUME:/a/b" is the
     * file a/b under root; it makes folders and files, says whether one exists and opens it.
     */
    public static class CardDocuments extends ContentProvider {
        /**
         * Folder that document ids resolve under; the test sets it before the provider is created.
         */
        static File root;
        /** The document last opened for writing. */
        static String written;

        /**
         * Drops the volume part of the id up to the first colon: "1A2B-3C4D:/DCIM/Camera" gives
         * root/DCIM/Camera, and "1A2B-3C4D:" gives root itself. An id without a colon keeps its
         * whole text, since indexOf returns -1.
         */
        private static File file(Uri document) {
            String id = DocumentsContract.getDocumentId(document);
            return new File(root, id.substring(id.indexOf(':') + 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One document-id row when the file exists and none otherwise, which is all an
            // existence query needs.
            MatrixCursor cursor = new MatrixCursor(new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID});
            if (file(uri).exists()) cursor.addRow(new Object[]{DocumentsContract.getDocumentId(uri)});
            return cursor;
        }

        /**
         * Treats every call as a create request. It makes a folder or an empty file called
         * COLUMN_DISPLAY_NAME under the parent and returns a URI in the same tree whose id is the
         * parent's id, "/", and the name. If the name already exists, mkdir and createNewFile just
         * return false and the same URI comes back; an IOException yields null.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // DocumentsContract.createDocument
            Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
            String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            File created = new File(file(parent), name);
            try {
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(extras.getString(DocumentsContract.Document.COLUMN_MIME_TYPE))) {
                    created.mkdir();
                } else {
                    created.createNewFile();
                }
            } catch (java.io.IOException e) {
                return null;
            }
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI,
                    DocumentsContract.buildDocumentUriUsingTree(parent, DocumentsContract.getDocumentId(parent) + "/" + name));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Any mode containing "w", such as "w" or "rw", records the document id, so the test
            // can check where the photo was written.
            if (mode.contains("w")) written = DocumentsContract.getDocumentId(uri);
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The app's card writes use only query, call and openFile, so insert, delete and update do
         * nothing.
         */
        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void tapFocusesThenDragOnTheRingSetsExposureAndPinchZooms() throws Exception {
        CameraFragment f = open("takephoto", null);

        // A tap passes the ring and focuses the camera there; the ring shows at the tap.
        View root = f.getView();
        touch(root, MotionEvent.ACTION_DOWN, 160, 200);
        // A tap at (160,200) in the root view's coordinates, with no movement between down and up.
        touch(root, MotionEvent.ACTION_UP, 160, 200);
        // Focus is applied asynchronously, so the wait ends once the camera reports focus areas.
        PuzzleEditActivityTest.await(() -> camera(f).getParameters().getFocusAreas() != null);
        assertTrue(shadowOf(camera(f)).hasRequestedAutoFocus());
        assertTrue(f.scrollSeekView.isActive());

        // Dragging the ring's handle up brightens.
        float handle = 160 + f.getResources().getDisplayMetrics().density * 36 * 1.5f;
        // The handle sits 1.5 × 36 dp right of the tap point; dragging it up 100 dp gives
        // brightness 75, which matches compensation 3 in the -6..6 range open() sets (-6 + 0.75 ×
        // 12 = 3).
        touch(root, MotionEvent.ACTION_DOWN, handle, 200);
        touch(root, MotionEvent.ACTION_MOVE, handle, 200 - f.dpToPx(100));
        touch(root, MotionEvent.ACTION_UP, handle, 200 - f.dpToPx(100));
        assertEquals(75, f.scrollSeekView.getBrightness());
        assertEquals(3, camera(f).getParameters().getExposureCompensation());

        // Two fingers moving apart zoom in.
        pinch(f.cameraView instanceof View ? (View) f.cameraView : null);
        // Any zoom index above 0 shows that the spread gesture moved the zoom.
        assertTrue(camera(f).getParameters().getZoom() > 0);
    }

    // Feeds a two-finger spread straight to handleTouch. A DOWN for the first finger comes first;
    // then 11 events, 20 ms apart, move the fingers from 100 to 400 px on each side of x=500. The
    // sequence opens with POINTER_DOWN for index 1 and closes with POINTER_UP for index 1.
    private static void pinch(View view) {
        CameraXView camera = (CameraXView) view;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id; both default to 0 otherwise.
        props[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            float gap = 100 + step * 30;
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = 500 - gap;
            a.y = 800;
            b.x = 500 + gap;
            b.y = 800;
            // The pointer index is shifted into the action bits, so POINTER_DOWN and POINTER_UP
            // refer to the second finger.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 10 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0) camera.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.x, a.y, 0));
            // Two pointers, with no meta or button state, precision 1 on both axes, and zero
            // device, edge flags, source and flags.
            camera.handleTouch(MotionEvent.obtain(t, t + step * 20, action, 2, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void theFilterStripOpensLoadsDownloadsAndAppliesAFilter() throws Exception {
        // A local content server serves this folder: list.json names one filter, id 300001 "Warm",
        // whose files sit under filter/f/.
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filters-site");
        new File(root, "filter/f/").mkdirs();
        ContentServer server = new ContentServer(root);
        Files.write(new File(root, "filter/list.json").toPath(), ("[{\"id\":300001,\"name\":\"Warm\",\"category\":\"more\",\"url\":\""
                + server.getBaseUrl() + "/filter/f/\"}]").getBytes());
        Files.write(new File(root, "filter/f/manifest.json").toPath(), "{\"protocol\":1}".getBytes());
        // The orange image copied in as lut.png is the downloadable filter's lookup table.
        Files.copy(PuzzleEditActivityTest.photo("lut.jpg", 0xFFFF8800).toPath(), new File(root, "filter/f/lut.png").toPath());
        // The filter host preference points at the local server, so the strip's list request
        // reaches it.
        RuntimeEnvironment.getApplication().getSharedPreferences("camera_common_host", 0).edit()
                .putString("filter.host", server.getBaseUrl() + "/").commit();

        CameraFragment f = open("takephoto", null);
        RecyclerView strip = f.bottomLayout.findViewById(R.id.ft);
        // The wait ends at seven items; the last one, position 6, is the server's Warm filter.
        PuzzleEditActivityTest.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 7);
        tap(f.bottomLayout.findViewById(R.id.fz));
        assertTrue(f.bottomLayout.isListVisible());
        assertEquals(View.VISIBLE, strip.getVisibility());

        // A built-in filter applies at once; the server's one is downloaded first.
        f.bottomLayout.selectFilterAt(1);
        assertEquals("Contrast", ((CameraXView) f.cameraView).filter.name);
        f.bottomLayout.selectFilterAt(6);
        // The server's filter is applied only after its download, so the test waits for the name
        // to change.
        PuzzleEditActivityTest.await(() -> "Warm".equals(((CameraXView) f.cameraView).filter.name));
        assertTrue(((CameraXView) f.cameraView).filter.path.endsWith("300001.png"));
        // The downloaded filter becomes the one the filter manager reports as initial.
        assertEquals(300001, FilterManager.instance.getInitialFilter().id);
        // Stopping the server ends its listener after this test.
        server.stop();
    }

    @Test
    public void captureModesSetTheCropAndGrowOldPicksA34PhotoAndShowsHelp() throws Exception {
        CameraFragment f = open("takephoto", null);
        // Mode 4 is "square" with a 1:1 crop, and mode 3 is "full", which saves 16:9.
        f.bottomLayout.setCurrentMode(4);
        assertEquals("square", f.mode);
        assertEquals(CropType.CROP_TYPE_1_1, f.cameraView.getSelectedCrop());
        f.bottomLayout.setCurrentMode(3);
        assertEquals("full", f.mode);
        assertEquals(CropType.CROP_TYPE_16_9, CameraPreferences.getInstance().getCropSetting());

        Bundle extras = new Bundle();
        extras.putString("form_source", "grow_old_page");
        // With the grow-old source and extra_arg1, the screen starts on the front camera, hides g3
        // and shows the help entry.
        extras.putBoolean("extra_arg1", true);
        CameraFragment old = open("takephoto", new Intent().putExtras(extras));
        assertTrue(old.growOld);
        assertTrue(old.cameraView.getActiveCamera());
        assertEquals(View.INVISIBLE, old.bottomLayout.findViewById(R.id.g3).getVisibility());
        assertEquals(View.VISIBLE, old.helpEntry.getVisibility());

        // In grow-old mode the album picker asks for 750x1000, a 3:4 target, and opens the
        // select_photo deep link.
        old.launchAlbumPicker();
        assertEquals(Integer.valueOf(1000), GalleryDataHolder.config.getTargetHeight());
        assertEquals(Integer.valueOf(750), GalleryDataHolder.config.getTargetWidth());
        assertTrue(shadowOf(old.hostActivity).getNextStartedActivity().getData().toString().endsWith("/select_photo"));

        // The help entry shows a dialog titled with camera_help_title.
        old.helpEntry.performClick();
        assertEquals(old.getString(R.string.camera_help_title),
                shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void aPhotoPickedInGrowOldModeOpensTheGrowOldFacePage() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("form_source", "grow_old_page");
        extras.putString("extra_type", "grow_old");
        CameraFragment old = open("takephoto", new Intent().putExtras(extras));
        // The photo with a face is opened as if picked from the album; the screen then starts
        // HostActivity with the face page.
        old.openPhotoFromAlbum(app.face.core.play.faceplay.page.effect.feature.EffectPagesTest.photo(old.hostActivity, true));
        Intent result = shadowOf(old.hostActivity).getNextStartedActivity();
        assertEquals(quasanix.HostActivity.class.getName(), result.getComponent().getClassName());
        quasanix.HostActivity host = Robolectric.buildActivity(quasanix.HostActivity.class, result).setup().get();
        // The face page sits in android.R.id.primary; the grow-old extras give it the AgeTopic
        // strategy and the image-path mode.
        FaceFragment page = (FaceFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        assertTrue(page.strategy instanceof fhs.ufisfiuf.fiis.sih.faceplay.AgeTopic);
        assertTrue(page.useImagePath);
    }

    @Test
    public void aPickerLeftWithoutAPickLetsTheNextCallersPickReturnToItAndTheAlbumIconsCropOpensTheResultPage() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        // A 400x300 photo in DCIM/Camera, so the camera screen can find a recent photo when it
        // opens.
        String photo = TestMediaStore.addImage(context, new File(context.getCacheDir(), "DCIM/Camera"), "a.jpg", 11, "Camera", 400, 300, 100);
        CameraFragment f = open("takephoto", null);
        // The recent photo sets photoPath, and the wait ends then.
        PuzzleEditActivityTest.await(() -> f.photoPath != null);
        // The album icon's picker is left by its back arrow: the camera's request ends with it.
        tap(f.bottomLayout.findViewById(R.id.aor));
        org.robolectric.android.controller.ActivityController<SecondaryHostActivity> left =
                Robolectric.buildActivity(SecondaryHostActivity.class, shadowOf(f.hostActivity).getNextStartedActivity()).setup();
        left.get().findViewById(R.id.album_picker_back).performClick();
        // Taking the abandoned picker through its whole lifecycle ends the camera's request with
        // it.
        left.pause().stop().destroy();

        // The filter categories' edit page picks next: the photo comes back to it, uncropped, and the camera opens nothing.
        HostActivity edit = Robolectric.buildActivity(HostActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("xapplink://com.shuizhuxjandroid.cameraaccts/edit_page?extra=Film"))).setup().get();
        // The edit page starts its own picker for a result; pickFirst picks the first photo there.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        SecondaryHostActivity next = pickFirst(pick);
        assertTrue(next.isFinishing());
        shadowOf(edit).receiveResult(pick, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        PhotoEditFragment edited = (PhotoEditFragment) edit.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        PuzzleEditActivityTest.await(() -> photo.equals(edited.imagePath));
        // The only started activity left is that same picker intent, and the queue is then empty,
        // so the camera started no result page.
        assertTrue(pick.filterEquals(shadowOf(f.hostActivity).getNextStartedActivity()));
        assertNull(shadowOf(f.hostActivity).getNextStartedActivity());

        // The album icon again: the pick is cropped and the crop opens the camera's result page.
        tap(f.bottomLayout.findViewById(R.id.aor));
        // The album icon's picker this time asks for a crop of the first photo.
        SecondaryHostActivity picker = pickFirst(shadowOf(f.hostActivity).getNextStartedActivity());
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        android.app.Activity cropper = Robolectric.buildActivity(com.bramerel.edit.gallery.ui.AlbumCropActivity.class, crop).setup().get();
        // The finish button is clicked until the cropper reports finishing, which allows the
        // cropper time to load the image.
        AlbumPickerTest.waitFor(() -> {
            cropper.findViewById(R.id.iv_finish).performClick();
            return cropper.isFinishing();
        });
        // Only the result code goes back to the picker; the cropped file reaches the camera
        // through its own path.
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
        assertTrue(picker.isFinishing());
        // The camera opens its result page with the square crop and keeps it for the recent-photo hint.
        Intent result = shadowOf(f.hostActivity).getNextStartedActivity();
        String cropped = result.getStringExtra("image_path");
        // The square crop comes out 250 px wide, and the same path is kept under
        // key_last_select_PIC for the recent-photo hint.
        assertEquals(250, android.graphics.BitmapFactory.decodeFile(cropped).getWidth());
        assertEquals(cropped, CommonSharedPrefs.getString("sp_camera_config", context, "key_last_select_PIC", ""));
        HostActivity page = Robolectric.buildActivity(HostActivity.class, result).setup().get();
        PhotoEditFragment editor = (PhotoEditFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        PuzzleEditActivityTest.await(() -> cropped.equals(editor.imagePath));
    }

    // Builds the picker from a copy of the link, waits until its grid has items, then taps the
    // first cell.
    private static SecondaryHostActivity pickFirst(Intent link) {
        SecondaryHostActivity picker = Robolectric.buildActivity(SecondaryHostActivity.class, new Intent(link)).setup().get();
        AlbumPickerTest.waitFor(() -> AlbumPickerTest.grid(picker).getAdapter().getItemCount() > 0);
        AlbumPickerTest.cell(picker, 0).performClick();
        return picker;
    }
}
