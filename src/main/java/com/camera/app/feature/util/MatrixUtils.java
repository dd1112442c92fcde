/*
 * Tests list membership, a null list included, and builds the camera-to-view matrix.
 */
package com.camera.app.feature.util;

import android.graphics.Matrix;

import java.util.List;

public final class MatrixUtils {
    private MatrixUtils() {
    }

    public static boolean contains(String value, List<String> values) {
        return values != null && values.contains(value);
    }

    /** Maps camera driver coordinates (-1000..1000) to view coordinates of width x height. */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        // Mirror and rotate about the driver origin before scaling and centring; e.g. unmirrored
        // and unrotated, (1000,1000) lands at (viewWidth, viewHeight).
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }
}
