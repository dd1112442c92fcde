package fhs.ufisfiuf.fiis.sih.faceplay;

import app.face.core.feature.tricks.data.topic.AgeItem;
import app.photo.core.feature.faceplay.filter.FilterManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The strategy of a fusion type without age groups: the filter set holds just the topic name as the
 * selection. process() is buildFilter for the type's topic (AgeKeyMapper.resolveKey).
 */
public class AgeTopicBase implements Watermarker {

    @Override
    public FilterManager process(String source, String key, boolean enabled, boolean force, int type) {
        return buildFilter(AgeKeyMapper.resolveKey(source), key == null ? "" : key, enabled, force, type);
    }

    public FilterManager buildFilter(String topicType, String topicName, boolean isMainGender, boolean isBackup, int seniorGroupLimit) {
        FilterManager result = new FilterManager();
        result.setSelectedAge(topicName);
        return result;
    }

    /** The items for growing older first, those for looking younger second; youngFirst swaps them. */
    public final Pair<List<AgeItem>, List<AgeItem>> splitAgeItems(List<AgeItem> items, boolean youngFirst) {
        List<AgeItem> old = new ArrayList<>();
        List<AgeItem> young = new ArrayList<>();
        for (AgeItem item : items) {
            (item.younger ? young : old).add(item);
        }
        return youngFirst ? new Pair<>(young, old) : new Pair<>(old, young);
    }

    @Override
    public void release() {
    }
}
