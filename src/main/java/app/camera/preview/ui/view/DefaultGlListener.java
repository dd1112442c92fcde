package app.camera.preview.ui.view;

import app.common.core.util.camera.callback.GlListener;

/** The preview's GL listener when nobody else listens. */
public class DefaultGlListener implements GlListener {
    @Override
    public void onSurfaceReady(int width, int height) {
    }
}
