package app.common.core.util.camera.callback;

import app.camera.preview.ui.result.CaptureResult;

/** The result of a capture on the preview view. */
public interface CaptureCallback {
    void onShow();

    void onHide();

    void onResult(CaptureResult result);
}
