/*
 * Drives CameraXView's camera1 path under Robolectric with the FrameCamera shadow, which answers
 * takePicture with the JPEG built in setUp. setUp registers a back camera at 90 degrees and a
 * front camera at 270, builds the view with a 1:1 preview, and runs the renderer's
 * onSurfaceCreated followed by the main looper. capture() installs a result callback, takes a
 * picture, completes autofocus and polls until the result arrives. The tests then decode the saved
 * files to check rotation, crop and mirroring, and separately cover the focus fallback delay and
 * the tap-versus-drag focus rule.
 */
package com.bramerel.edit.free.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import app.camera.preview.ui.result.CaptureResult;
import app.camera.preview.ui.size.PreviewSize;
import app.common.core.util.camera.callback.CaptureCallback;
import app.core.feature.camera.controller.CameraCallbacks;
import app.video.core.render.preview.renderer.GlRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FrameCamera.class)
public class CameraXViewTest {
    private CameraXView view;
    /**
     * Written by the capture callbacks; it stays null until a shot completes.
     */
    private CaptureResult result;

    @Before
    public void setUp() {
        // Camera ids 0 and 1 with their sensor orientations; the saved picture's size and its
        // mirroring follow from these values.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // A 640x480 sensor frame: top half red, bottom half blue.
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLUE);
        // The clip limits the red fill to the top 240 rows, leaving the bottom half blue.
        canvas.clipRect(0, 0, 640, 240);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The field is static, so every takePicture in this class returns this frame.
        FrameCamera.frame = out.toByteArray();

        view = new CameraXView(RuntimeEnvironment.getApplication(), null);
        // Back camera (false) with a 1:1 preview size; the square crop in the first test follows
        // from that ratio.
        view.updatePreview(false, 1, PreviewSize.of(1, 1));
        // The GL thread hands the renderer's camera texture over as on a device.
        GlRenderer renderer = CameraXView.getGlRenderer(view);
        // Called by hand with null GL objects; idling the main looper afterwards runs whatever
        // that work posts there.
        renderer.onSurfaceCreated(null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static Bitmap decode(File file) throws java.io.IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private Camera camera() {
        // The camera held by the controller's camera1 part, used to reach its shadow.
        return CameraXView.getCameraController(view).camera1.camera;
    }

    private void capture() throws InterruptedException {
        // Only onResult is used: it stores the result that the loop below waits for.
        view.showResultView(3000, android.net.Uri.EMPTY, new CaptureCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onResult(CaptureResult r) {
                result = r;
            }
        }, false);
        CameraCallbacks controller = CameraXView.getCameraController(view);
        controller.takePicture(view.getCapturePictureListener());
        // takePicture waits for focus; reporting success on the shadow lets the shot go ahead at
        // once instead of after the fallback delay.
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so that work
        // posted back from the save runs.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void previewOpensTheBackCameraAndAPhotoIsRotatedCroppedAndSavedTwice() throws Exception {
        // setUp alone must leave camera 0, the back camera, open and previewing.
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        capture();

        assertNotNull(result);
        // Two copies are written: a primary one under the gallery's DCIM/Camera, and a secondary
        // one that must exist on disk.
        File gallery = new File(result.getPrimaryPath());
        File app = new File(result.getSecondaryPath());
        assertTrue(gallery.getPath().contains("DCIM/Camera"));
        assertTrue(app.exists());
        Bitmap saved = decode(gallery);
        // 640x480 turned upright by the sensor's 90 degrees, then cropped to the 1:1 preview.
        assertEquals(480, saved.getWidth());
        assertEquals(480, saved.getHeight());
        // The red top half of the sensor is on the right after the turn.
        int right = saved.getPixel(440, 240);
        assertTrue(Color.red(right) > 200 && Color.blue(right) < 60);
    }

    @Test
    public void switchingOpensTheFrontCameraAndItsShotIsMirrored() throws Exception {
        // switchCamera's work is posted, so 300 ms of looper time lets it reopen on camera 1.
        view.switchCamera();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(view.isFrontCamera());
        capture();

        Bitmap saved = decode(new File(result.getPrimaryPath()));
        // The mirror puts the red half on the left.
        int left = saved.getPixel(40, 240);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
    }

    @Test
    public void withoutFocusTheShotIsTakenAfterTheFallbackDelay() {
        CameraCallbacks controller = CameraXView.getCameraController(view);
        CameraCallbacks.PictureListener listener = new CameraCallbacks.PictureListener() {
            @Override
            public void onPictureTaken(byte[] data) {
                result = new CaptureResult();
            }

            @Override
            public void onCaptureDone() {
            }
        };
        // No autofocus callback is given here, so only the fallback timer on camera1's handler can
        // take the shot.
        controller.takePicture(listener);
        // Nothing is taken at 1200 ms and the shot exists by 1400 ms, so the fallback delay lies
        // between the two.
        shadowOf(controller.camera1.handler.getLooper()).idleFor(Duration.ofMillis(1200));
        assertNull(result);
        shadowOf(controller.camera1.handler.getLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(result);
    }

    @Test
    public void aTapFocusesButAQuickDragDoesNot() {
        // Gives the preview a 1000x1000 area that contains both touch points.
        view.previewRect.set(0, 0, 1000, 1000);
        int[] focused = {0};
        view.setCameraViewStatusListener(() -> focused[0]++);
        // A drag of 300 px within 40 ms must not focus; a tap that stays at (100,100) for 20 ms
        // must focus exactly once.
        view.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.handleTouch(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 400, 100, 0));
        view.handleTouch(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 400, 100, 0));
        assertEquals(0, focused[0]);
        view.handleTouch(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.handleTouch(MotionEvent.obtain(100, 120, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(1, focused[0]);
    }
}
