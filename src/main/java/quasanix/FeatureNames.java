package quasanix;

import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;

/** The effect name that statistics and result pages report for a feature key. */
public final class FeatureNames {
    public static final Companion Companion = new Companion();

    private FeatureNames() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** "baby_prediction" is the face server's "baby_predict"; the other keys as EffectTypes names them. */
        public String resolve(String key) {
            return "baby_prediction".equals(key) ? "baby_predict" : EffectTypes.INSTANCE.getTypeName(key);
        }
    }
}
