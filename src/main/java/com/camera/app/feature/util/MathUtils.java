package com.camera.app.feature.util;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;

import com.bramerel.edit.free.CameraApp;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/** Screen sizes, clamping and device-orientation rounding. */
public final class MathUtils {
    private static final Point SCREEN = new Point();

    private MathUtils() {
    }

    /** The screen size in pixels, portrait (width below height), as read by initDisplay or from the app. */
    public static Point getScreenSize() {
        if (SCREEN.x == 0) {
            DisplayMetrics dm = CameraApp.getGlobalContext().getResources().getDisplayMetrics();
            SCREEN.set(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels));
        }
        return new Point(SCREEN);
    }

    public static void initDisplay(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        SCREEN.set(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels));
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * Rounds a device orientation to 0/90/180/270; within 45+5 degrees of the current one it is
     * kept, so the result does not flip at the boundary. An unknown orientation keeps the current one.
     */
    public static int calcOrientation(int orientation, int current) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return current;
        }
        if (current != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int dist = Math.abs(orientation - current);
            dist = Math.min(dist, 360 - dist);
            if (dist < 50) {
                return current;
            }
        }
        return ((orientation + 45) / 90 * 90) % 360;
    }

    /** The index (0..3) of the orientation rounded to 0/90/180/270; -1 for an unknown one. */
    public static int orientationIndex(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return -1;
        }
        return ((orientation + 45) / 90) % 4;
    }

    /** The texture coordinates of the quad for the rotation, flipped as asked. */
    public static float[] getTextureCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
    }

    public static int getScreenWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(android.content.Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(android.content.Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
