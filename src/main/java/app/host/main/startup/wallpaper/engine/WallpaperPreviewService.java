/*
 * Runs a live wallpaper whose system engines each own a WallpaperPreviewEngine for as long as
 * their surface exists. Surface and visibility events are forwarded to that drawer. While the
 * wallpaper is visible, one Runnable on the main looper draws a frame and then reposts itself
 * after the drawer's frame interval. Hiding the wallpaper or destroying its surface removes the
 * pending Runnable, which ends the loop, and destroying the surface also recycles the drawer.
 */
package app.host.main.startup.wallpaper.engine;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper that shows the preview: each system engine runs a WallpaperPreviewEngine on
 * its surface, drawing a frame every getFrameInterval() ms while visible and on offset changes.
 */
public class WallpaperPreviewService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new PreviewEngine();
    }

    public class PreviewEngine extends Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single Runnable instance lets removeCallbacks cancel any pending frame.
         */
        private final Runnable frame = this::drawAndSchedule;
        public WallpaperEngine drawer;
        private boolean visible;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // A fresh drawer is made for each created surface and discarded when that surface is
            // destroyed.
            drawer = new WallpaperPreviewEngine(holder);
            drawer.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            if (drawer != null) {
                drawer.onSurfaceChanged(holder);
                drawer.requestDraw();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (drawer == null) return;
            drawer.onVisibilityChanged(visible);
            // Clearing the pending frame before restarting keeps exactly one repost chain running.
            handler.removeCallbacks(frame);
            if (visible) drawAndSchedule();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            if (drawer != null && visible) drawer.requestDraw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            handler.removeCallbacks(frame);
            if (drawer != null) {
                drawer.onSurfaceDestroyed(holder);
                drawer.recycle();
                drawer = null;
            }
            super.onSurfaceDestroyed(holder);
        }

        private void drawAndSchedule() {
            // This check is what ends the loop once the wallpaper is hidden or the drawer is gone.
            if (drawer == null || !visible) return;
            // The draw's result is ignored, so the next frame is scheduled even when this one
            // failed.
            drawer.tryDrawFrame();
            handler.postDelayed(frame, drawer.getFrameInterval());
        }
    }
}
