package app.common.core.util.holder;

import java.util.Arrays;
import java.util.List;

import app.camera.lib.common.device.crop.CropType;

/** The crop the camera starts with, and the control rotation of each device orientation index (0..3). */
public final class CropHolder {
    public static CropType current = CropType.CROP_TYPE_4_3;
    public static final List<Integer> rotationMap = Arrays.asList(0, -90, 180, 90);

    private CropHolder() {
    }
}
