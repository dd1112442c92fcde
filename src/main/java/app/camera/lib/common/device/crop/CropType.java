package app.camera.lib.common.device.crop;

import app.media.lib.core.size.AspectRatio;

/** The picture crop ratios; the full-screen size is found by CameraHolder from the camera's sizes. */
public enum CropType {
    CROP_TYPE_FREE, CROP_TYPE_1_1, CROP_TYPE_3_4, CROP_TYPE_4_3, CROP_TYPE_9_16, CROP_TYPE_16_9;

    public static int fullScreenWidth = 16;
    public static int fullScreenHeight = 9;

    public static AspectRatio getAspectRatio(CropType type) {
        switch (type) {
            case CROP_TYPE_1_1:
                return new AspectRatio(1, 1);
            case CROP_TYPE_3_4:
            case CROP_TYPE_4_3:
                return new AspectRatio(4, 3);
            case CROP_TYPE_9_16:
            case CROP_TYPE_16_9:
                return new AspectRatio(16, 9);
            default:
                return new AspectRatio(fullScreenWidth, fullScreenHeight);
        }
    }

    /** The stored name, as written by toString(); an unknown or empty name gives null. */
    public static CropType fromString(String name) {
        for (CropType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public static String toName(CropType type) {
        return type == null ? "" : type.name();
    }
}
