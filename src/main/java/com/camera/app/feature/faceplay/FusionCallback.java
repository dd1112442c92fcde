package com.camera.app.feature.faceplay;

/** Told whether a face page's effect gave a result. */
public class FusionCallback {
    public void onResult(boolean isSuccess) {
    }
}
