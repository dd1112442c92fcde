package app.common.core.util.camera.callback;

/** Told when the preview's GL surface has its size. */
public interface GlListener {
    void onSurfaceReady(int width, int height);
}
