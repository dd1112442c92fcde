package app.video.core.render.surface;

import android.graphics.SurfaceTexture;

/** Receives the camera texture that the renderer made on its GL thread. */
public interface SurfaceHost {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);
}
