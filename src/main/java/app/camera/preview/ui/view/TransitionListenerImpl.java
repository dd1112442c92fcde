/*
 * When the renderer reports a finished transition, the resize of the preview is posted to the
 * view's camera handler rather than run on the calling thread.
 */
package app.camera.preview.ui.view;

import com.bramerel.edit.free.view.CameraXView;

import app.video.core.render.preview.renderer.GlRenderer;

/** After a transition the preview frame is sized again. */
public class TransitionListenerImpl implements GlRenderer.TransitionListener {
    private final CameraXView view;

    public TransitionListenerImpl(CameraXView view) {
        this.view = view;
    }

    @Override
    public void onTransitionDone() {
        CameraXView.getCameraHandler(view).post(() -> CameraXView.callApplyPreviewSize(view));
    }
}
