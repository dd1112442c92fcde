package fhs.ufisfiuf.fiis.sih.faceplay;

import app.camera.base.common.config.FeatureFlags;

import kotlin.jvm.internal.Intrinsics;

public final class AgeKeyMapper {
    /**
     * The six grow-old and younger keys map to "age_set" only while
     * FeatureFlags.isAgeSetEnabled() is on; any other key, null included, is returned
     * unchanged.
     */
    public static final String resolveKey(String topicKey) {
        if (FeatureFlags.isAgeSetEnabled() && isAgeKey(topicKey)) {
            topicKey = "age_set";
        }

        return topicKey;
    }

    public static final boolean isAgeKey(String key) {
        return Intrinsics.areEqual(key, "grow_old") || Intrinsics.areEqual(key, "old_fusion") || Intrinsics.areEqual(key, "old_fusion_v3") || Intrinsics.areEqual(key, "younger") || Intrinsics.areEqual(key, "younger_fusion") || Intrinsics.areEqual(key, "younger_fusion_v3");
    }
}
