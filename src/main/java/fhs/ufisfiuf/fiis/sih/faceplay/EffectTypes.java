package fhs.ufisfiuf.fiis.sih.faceplay;

import java.util.Arrays;
import java.util.List;

/**
 * The face effects: each effect's name, the face server's type id for it, and the category that
 * pages and analytics report for a requested function ("magic_age", "magic_3d" ...).
 */
public final class EffectTypes {
    public static final EffectTypes INSTANCE = new EffectTypes();
    public static final Companion Companion = new Companion();

    /** Lookups by a page's function type. */
    public static final class Companion {
        private Companion() {}

        /** The effect name of a page's function type ("magic_age" gives "grow_old"). */
        public String fromType(String type) {
            return INSTANCE.getTypeName(type);
        }
    }

    /** Effect names; a name's type id is its position plus one. */
    private static final List<String> NAMES = Arrays.asList("grow_old", "younger", "change_gender", "face_fusion",
            "cartoon_face", "cartoon_face_3d", "cartoon_face_two_dimensional", "photo_age", "baby_predict");

    private FaceplayDelegate delegate;

    private EffectTypes() {}

    /** The face server's type id of an effect name, 0 for an unknown one. */
    public int getTypeId(String name) {
        return NAMES.indexOf(name) + 1;
    }

    public int toSearchType(String name) {
        return getTypeId(name);
    }

    /** The effect name (category) of a requested function; an unknown one is returned as given. */
    public String getTypeName(String function) {
        if (function == null) {
            return "";
        }
        switch (function) {
            case "magic_age":
                return "grow_old";
            case "magic_gender":
                return "change_gender";
            case "magic_fusion":
                return "face_fusion";
            case "magic_face_value":
                return "photo_age";
            case "magic_face":
                return "cartoon_face";
            case "magic_3d":
                return "cartoon_face_3d";
            case "magic_ac":
                return "cartoon_face_two_dimensional";
            default:
                return function;
        }
    }

    public String getEffectType(String function) {
        return getTypeName(function);
    }

    public FaceplayDelegate getDelegate() {
        return delegate;
    }

    public boolean isAvailable() {
        return delegate != null;
    }

    public void release() {
        delegate = null;
    }
}
