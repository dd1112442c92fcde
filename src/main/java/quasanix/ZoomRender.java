package quasanix;

import android.hardware.Camera;
import android.view.ScaleGestureDetector;

import com.bramerel.edit.free.view.CameraXView;

/** Pinch zoom of the camera preview: the pinch's scale, from its start, times the zoom it began at. */
public class ZoomRender {
    private final CameraXView view;
    private int startZoom;
    private float scale = 1f;

    public ZoomRender(CameraXView view) {
        this.view = view;
    }

    public void onScaleBegin(ScaleGestureDetector detector) {
        Camera.Parameters params = view.getCameraParameters();
        startZoom = params == null ? 0 : params.getZoom();
        scale = 1f;
    }

    /** The zoom index whose ratio is nearest the start ratio times the pinch's scale. */
    public void onScale(ScaleGestureDetector detector) {
        Camera.Parameters params = view.getCameraParameters();
        scale *= detector.getScaleFactor();
        if (params == null || !params.isZoomSupported()) return;
        java.util.List<Integer> ratios = params.getZoomRatios();
        float target = ratios.get(Math.min(startZoom, ratios.size() - 1)) * scale;
        int best = 0;
        for (int i = 0; i <= params.getMaxZoom() && i < ratios.size(); i++) {
            if (Math.abs(ratios.get(i) - target) < Math.abs(ratios.get(best) - target)) best = i;
        }
        params.setZoom(best);
        view.applyParameters(params);
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        Camera.Parameters params = view.getCameraParameters();
        startZoom = params == null ? 0 : params.getZoom();
    }
}
