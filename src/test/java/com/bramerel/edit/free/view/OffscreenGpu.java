package com.bramerel.edit.free.view;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stand-in for GPUImage's offscreen GPU (PixelBuffer needs native EGL, which Robolectric lacks): the
 * renderer keeps the image and the filter it is given, the buffer hands back a copy of that image.
 * A test lists both shadows and instruments jp.co.cyberagent.android.gpuimage.
 */
public final class OffscreenGpu {
    /** The filter of the last image rendered. */
    public static GPUImageFilter lastFilter;

    @Implements(GPUImageRenderer.class)
    public static class Renderer {
        @RealObject
        GPUImageRenderer real;
        Bitmap image;

        @Implementation
        protected void setImageBitmap(Bitmap bitmap, boolean recycle) {
            image = bitmap;
        }
    }

    @Implements(PixelBuffer.class)
    public static class Buffer {
        private GLSurfaceView.Renderer renderer;

        @Implementation
        protected void __constructor__(int width, int height) {
        }

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        @Implementation
        protected Bitmap getBitmap() {
            Renderer shadow = Shadow.extract(renderer);
            lastFilter = ReflectionHelpers.getField(shadow.real, "filter");
            return shadow.image.copy(Bitmap.Config.ARGB_8888, false);
        }

        @Implementation
        protected void destroy() {
        }
    }
}
