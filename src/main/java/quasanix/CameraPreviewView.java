/*
 * A GL surface using OpenGL ES 2 that draws only on request and reports each new size to its
 * listener.
 */
package quasanix;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import app.common.core.util.camera.callback.GlListener;

/** The GL surface that shows the filtered camera preview. */
public class CameraPreviewView extends GLSurfaceView {
    private GlListener listener;

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView needs the client version before setRenderer is called.
        setEGLContextClientVersion(2);
    }

    public void setListener(GlListener listener) {
        this.listener = listener;
    }

    public void setGLRenderer(Renderer renderer) {
        setRenderer(renderer);
        // Render mode can only be set after a renderer; frames then come only when a render is
        // requested.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSurfaceReady(w, h);
        }
    }
}
