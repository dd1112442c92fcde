package fhs.ufisfiuf.fiis.sih.faceplay;

import com.camera.app.feature.faceplay.FusionCallback;

import java.util.Locale;

/**
 * The face page in use: its effect (image loading and blur), the callback that hears its result and
 * its type, whose reward ad unit is "PICKU2_<TYPE>_Reward_VC8".
 */
public final class FaceEffectManager {
    public static final FaceEffectManager INSTANCE = new FaceEffectManager();

    private FaceEffect faceEffect;
    private FusionCallback callback;
    private String currentType = "";

    private FaceEffectManager() {
    }

    public FaceEffect getFaceEffect() {
        return faceEffect;
    }

    public void setFaceEffect(FaceEffect faceEffect) {
        this.faceEffect = faceEffect;
    }

    public FusionCallback getCallback() {
        return callback;
    }

    public void setCallback(FusionCallback callback) {
        this.callback = callback;
    }

    public void setCurrentType(String type) {
        currentType = type == null ? "" : type;
    }

    /** The younger variant of an age type has its own unit. */
    public String getRewardAdId(String type, boolean isYounger) {
        String name = isYounger ? "younger" : type == null || type.isEmpty() ? "cartoon_face" : type;
        return "PICKU2_" + name.toUpperCase(Locale.ROOT) + "_Reward_VC8";
    }

    /** The effects run on this machine's face server stand-in: there is nothing to fetch ahead. */
    public void preload(String type) {
    }
}
