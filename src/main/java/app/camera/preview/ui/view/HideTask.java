/*
 * One Runnable that alternates between two phases each time it runs. The first run marks the hint
 * shown, makes the tip visible and reposts itself on the view's camera handler after the timeout.
 * The second run clears the flag and hides the hint, so the task can run the whole cycle again.
 */
package app.camera.preview.ui.view;

import android.view.View;

import com.bramerel.edit.free.view.CameraXView;

/** Shows the capture hint, then hides it once the view's timeout has passed. */
public class HideTask implements Runnable {
    private final CameraXView view;
    private boolean shown;

    public HideTask(CameraXView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!shown) {
            shown = true;
            CameraXView.setHintShown(view, true);
            if (CameraXView.getTipView(view) != null) {
                CameraXView.getTipView(view).setVisibility(View.VISIBLE);
            }
            CameraXView.getCameraHandler(view).postDelayed(this, CameraXView.getTimeout(view));
        } else {
            shown = false;
            view.hideHint();
        }
    }
}
