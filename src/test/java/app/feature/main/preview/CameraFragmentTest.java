package app.feature.main.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.bramerel.edit.free.view.CameraXView;
import com.bramerel.edit.free.view.FrameCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

import quasanix.SecondaryHostActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FrameCamera.class)
public class CameraFragmentTest {

    @Before
    public void setUp() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        FrameCamera.frame = out.toByteArray();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Opens the camera screen by its deep link and lets the preview's GL surface come up. */
    static CameraFragment open(String route, Intent extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.shuizhuxjandroid.cameraaccts/" + route));
        if (extras != null) intent.putExtras(extras);
        SecondaryHostActivity host = Robolectric.buildActivity(SecondaryHostActivity.class, intent).setup().get();
        CameraFragment fragment = (CameraFragment) host.getSupportFragmentManager().getFragments().get(0);
        CameraXView.getGlRenderer((CameraXView) fragment.cameraView).onSurfaceCreated(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void smoke() {
        CameraFragment f = open("takephoto", null);
        assertNotNull(f.cameraView.getCameraParameters());
        assertEquals(3, f.getCameraState());
    }
}
