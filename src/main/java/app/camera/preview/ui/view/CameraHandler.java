/*
 * Runs the preview view's delayed UI steps on the handler's looper, reaching into CameraXView
 * through its static accessors. A camera switch takes two messages: 1004 stops and reopens the
 * camera, then queues 1002 so the transition ends and the grid comes back 100 ms later.
 */
package app.camera.preview.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bramerel.edit.free.view.CameraXView;

/**
 * The preview view's main-thread messages: 1001 hides the grid, 1002 ends a ratio or camera
 * transition, 1004 reopens the camera for a switch.
 */
public class CameraHandler extends Handler {
    private final CameraXView view;

    public CameraHandler(CameraXView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                // The grid view or renderer may be null, and that case is skipped rather than
                // acted on.
                if (CameraXView.getGridView(view) != null) {
                    CameraXView.getGridView(view).setVisibility(View.GONE);
                }
                break;
            case 1002:
                if (CameraXView.getGlRenderer(view) != null) {
                    CameraXView.getGlRenderer(view).setTransition(false, null);
                }
                // The grid reappears only when the view's grid setting is on, so hiding it with
                // 1001 does not lose the user's choice.
                if (CameraXView.getGridView(view) != null && view.getGridViewVisibility()) {
                    CameraXView.getGridView(view).setVisibility(View.VISIBLE);
                }
                break;
            case 1004:
                CameraXView.callStopCamera(view);
                view.onCameraReady();
                sendEmptyMessageDelayed(1002, 100L);
                break;
            default:
                break;
        }
    }
}
