package app.host.main.startup.wallpaper.engine;

import android.view.SurfaceHolder;

/**
 * What draws a live wallpaper on its surface; WallpaperPreviewService's engine drives it: surface
 * events, visibility, a frame every getFrameInterval() ms while visible, and a draw on demand.
 */
public abstract class WallpaperEngine {
    private final SurfaceHolder surfaceHolder;

    public WallpaperEngine(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public abstract long getFrameInterval();

    public abstract void onVisibilityChanged(boolean isVisible);

    /** Draws one frame; false when the surface could not take it. */
    public abstract boolean tryDrawFrame();

    public abstract void onSurfaceCreated(SurfaceHolder holder);

    public abstract void onSurfaceChanged(SurfaceHolder holder);

    public abstract void onSurfaceDestroyed(SurfaceHolder holder);

    public abstract void recycle();

    public abstract void requestDraw();
}
