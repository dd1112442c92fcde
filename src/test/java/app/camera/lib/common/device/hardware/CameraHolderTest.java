/*
 * Robolectric tests of CameraHolder with two shadow cameras, id 0 facing back and id 1 facing
 * front, on a 360x640 dp screen. They check the camera ids it finds, that only one camera stays
 * open, the crop types and full-screen picture size derived from picture-size-values, and the
 * delayed release.
 */
package app.camera.lib.common.device.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import app.camera.lib.common.device.crop.CropType;
import app.media.lib.core.size.CameraArea;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CameraHolderTest {
    private CameraHolder holder;

    @Before
    public void setUp() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The holder is created after the infos are added, because it must find the back and front
        // ids from them.
        holder = new CameraHolder();
    }

    @Test
    public void oneOpenCameraWithItsCropTypesAndFullScreenSize() throws Exception {
        assertEquals(0, holder.backCameraId);
        assertEquals(1, holder.frontCameraId);
        CameraProvider.CameraHandle back = holder.openCamera(0);
        // The Camera2 device needs a Camera2 camera above LEGACY level; this one falls back.
        assertEquals(LegacyCameraDevice.class, back.device.getClass());
        // Sizes are set on the holder's parameters after opening, so the following calls read this
        // list.
        holder.parameters.set("picture-size-values", "4000x3000,1600x1200,1920x1080,1280x720,1000x1000");

        // From these sizes only 4:3 and 16:9 crop types result; the 1000x1000 size adds none.
        assertEquals(Arrays.asList(CropType.CROP_TYPE_4_3, CropType.CROP_TYPE_16_9), holder.getCropTypes());
        // A 9:16 screen takes the first 16:9 picture size.
        assertEquals(new CameraArea(1920, 1080), holder.getFullScreenSize());
        assertEquals(1920, CropType.fullScreenWidth);

        // Opening the already open id returns the same handle, while opening another id releases
        // the first device's camera and moves openedId.
        assertSame(back, holder.openCamera(0));
        CameraProvider.CameraHandle front = holder.openCamera(1);
        assertNull(((LegacyCameraDevice) back.device).camera);
        assertEquals(1, holder.openedId);
        assertTrue(front != back);
    }

    @Test
    public void switchingCamerasFindsTheFullScreenSizeOfTheNewCamera() throws Exception {
        holder.openCamera(0);
        holder.parameters.set("picture-size-values", "1920x1080,1280x720");
        assertEquals(new CameraArea(1920, 1080), holder.getFullScreenSize());

        holder.openCamera(1);
        holder.parameters.set("picture-size-values", "1600x1200,640x480");
        // After switching, the size comes from the new camera's list, which has no 16:9 entry, so
        // 1600x1200 is chosen and fullScreenWidth follows it.
        assertEquals(new CameraArea(1600, 1200), holder.getFullScreenSize());
        assertEquals(1600, CropType.fullScreenWidth);
    }

    @Test
    public void releaseBeforeTheReleaseTimeOnlyStopsThePreview() throws Exception {
        CameraProvider.CameraHandle handle = holder.openCamera(0);
        // A release time a minute ahead makes releaseCamera keep the handle and only stop the
        // preview; a release time of 0, already past, frees the handle and resets openedId to -1.
        holder.releaseTime = System.currentTimeMillis() + 60_000;
        holder.releaseCamera();
        assertSame(handle, holder.cameraHandle);
        assertTrue(!holder.previewing);

        holder.releaseTime = 0;
        holder.releaseCamera();
        assertNull(holder.cameraHandle);
        assertEquals(-1, holder.openedId);
    }
}
