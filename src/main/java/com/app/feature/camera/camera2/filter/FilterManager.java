package com.app.feature.camera.camera2.filter;

/** The height that the open filter strip takes from the bottom of the preview. */
public final class FilterManager {
    private static int heightOffset;

    private FilterManager() {
    }

    public static int getHeightOffset() {
        return heightOffset;
    }

    public static void setHeightOffset(int offset) {
        heightOffset = offset;
    }
}
