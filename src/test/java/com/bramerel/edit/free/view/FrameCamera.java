package com.bramerel.edit.free.view;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, except that a shot hands back the JPEG frame the test gives. */
@Implements(Camera.class)
public class FrameCamera extends ShadowCamera {
    public static byte[] frame;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(frame, null);
    }
}
