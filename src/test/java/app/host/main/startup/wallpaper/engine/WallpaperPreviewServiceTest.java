/*
 * Drives the wallpaper preview engine through its surface lifecycle against a fake SurfaceHolder
 * that draws into a 360x640 bitmap and counts posted frames. A red 90x160 PNG written to the cache
 * becomes the preview source, and the engine loads it in the background while the test polls. The
 * test then checks when frames are posted: on becoming visible and on an offset change, but not
 * while hidden. It also covers a surface lost while its canvas is locked, and shows that
 * destroying the surface drops the loaded bitmap.
 */
package app.host.main.startup.wallpaper.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.core.common.util.PlayState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreviewServiceTest {

    /** The wallpaper's surface: a bitmap that counts the frames posted to it. */
    static final class FrameHolder implements SurfaceHolder {
        final Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        /**
         * isValid follows surfaceLost, so the test can make the surface invalid between lockCanvas
         * and unlockCanvasAndPost.
         */
        final Surface surface = new Surface(new SurfaceTexture(false)) {
            @Override
            public boolean isValid() {
                return !surfaceLost;
            }
        };
        int posted;
        boolean loseSurfaceOnLock, surfaceLost;

        /**
         * surfaceLost is copied from loseSurfaceOnLock inside the lock, so the loss happens only
         * after the canvas has been handed out.
         */
        public Canvas lockCanvas() { surfaceLost = loseSurfaceOnLock; return new Canvas(frame); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) { posted++; }
        public Surface getSurface() { return surface; }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 360, 640); }
        public boolean isCreating() { return false; }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
    }

    @Test
    public void drawsTheChosenWallpaperWhileVisibleAndOnOffsetChanges() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.png");
        Bitmap red = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlayState.Current.setPreviewSource(image.getPath());
        WallpaperPreviewService.PreviewEngine engine = (WallpaperPreviewService.PreviewEngine)
                Robolectric.setupService(WallpaperPreviewService.class).onCreateEngine();
        FrameHolder holder = new FrameHolder();
        engine.onSurfaceCreated(holder);
        WallpaperPreviewEngine drawer = (WallpaperPreviewEngine) engine.drawer;
        // The bitmap loads asynchronously: up to 500 rounds of idling the main looper and sleeping
        // 10 ms, about 5 s in all, wait for it before the assertion.
        for (int i = 0; i < 500 && drawer.bitmap == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(drawer.bitmap);
        engine.onVisibilityChanged(true);
        assertEquals(1, holder.posted);
        // The 90x160 image has the frame's 9:16 shape, and the red pixel at (5,5) near the corner
        // shows the drawing reaches that area.
        assertEquals(Color.RED, holder.frame.getPixel(5, 5));
        engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, -100, 0);
        assertEquals(2, holder.posted);
        engine.onVisibilityChanged(false);
        // While invisible, an offset change posts nothing, so the count stays at 2.
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        assertEquals(2, holder.posted);
        // A surface lost while its canvas is locked still gets the canvas back.
        holder.loseSurfaceOnLock = true;
        // tryDrawFrame returns false once the surface has turned invalid, yet the locked canvas is
        // still posted, which raises the count to 3.
        assertFalse(drawer.tryDrawFrame());
        assertEquals(3, holder.posted);
        engine.onSurfaceDestroyed(holder);
        assertEquals(null, drawer.bitmap);
    }
}
