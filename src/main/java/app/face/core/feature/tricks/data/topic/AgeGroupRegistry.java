/*
 * Builds, on the first request for AGE_SET, one map from age keys to age items by reading two
 * integer arrays from the app's resources. It then returns that same cached map on every later
 * call. Any other topic type gets an empty map.
 */
package app.face.core.feature.tricks.data.topic;

import android.content.res.Resources;

import com.bramerel.edit.free.CameraApp;
import com.shuizhuxjandroid.cameraaccts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups of each topic, read once from the app's resources: for AGE_SET, the ages of
 * R.array.age_set_younger and R.array.age_set_older, each under its "N岁" key.
 */
public final class AgeGroupRegistry {
    public static final AgeGroupRegistry INSTANCE = new AgeGroupRegistry();

    private Map<String, List<AgeItem>> ageSet;

    private AgeGroupRegistry() {
    }

    /**
     * Synchronized so that two threads asking at once still build the map only once. Callers get
     * the cached map itself, not a copy.
     */
    public synchronized Map<String, List<AgeItem>> getTopicGroups(TopicType type) {
        if (type != TopicType.AGE_SET) {
            return Collections.emptyMap();
        }
        if (ageSet == null) {
            Resources res = CameraApp.getGlobalContext().getResources();
            // A LinkedHashMap keeps keys in insertion order: younger ages in array order, then
            // older ages not already present.
            ageSet = new LinkedHashMap<>();
            add(res.getIntArray(R.array.age_set_younger), true);
            add(res.getIntArray(R.array.age_set_older), false);
        }
        return ageSet;
    }

    private void add(int[] ages, boolean younger) {
        for (int age : ages) {
            // An age in both arrays, say 30, shares one "30岁" key holding two items: younger=true,
            // then younger=false.
            List<AgeItem> items = ageSet.get(age + "岁");
            if (items == null) {
                items = new ArrayList<>();
                ageSet.put(age + "岁", items);
            }
            items.add(new AgeItem(age, younger));
        }
    }
}
