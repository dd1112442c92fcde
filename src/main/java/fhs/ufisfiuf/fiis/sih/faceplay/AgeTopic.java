/*
 * Builds a FilterManager for the age topic from the AGE_SET groups held by AgeGroupRegistry.
 * buildFilter keeps the groups whose keys name an age in "岁", chooses which key is selected, and
 * passes the filtered map to buildResult. buildResult puts the two halves of each group's split
 * into old and young maps. When the requested age is not a key, pickAgeRange turns the keys into
 * ages and asks findNextAge or findPrevAge for a neighbouring age, written back as a number
 * followed by "岁".
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import app.photo.core.feature.faceplay.filter.FilterManager;
import app.face.core.feature.tricks.data.topic.AgeGroupRegistry;
import app.face.core.feature.tricks.data.topic.AgeItem;
import app.face.core.feature.tricks.data.topic.TopicType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * 以“岁”为分组键构建年龄类滤镜
 */
public class AgeTopic extends AgeTopicBase {

    public AgeTopic() {
    }

    /**
     * Keeps only the AGE_SET groups whose key passes the contains check with "岁" and parses to
     * a non-negative age. An exact topicName+"岁" key wins; otherwise a neighbouring age is picked.
     */
    @Override
    public FilterManager buildFilter(String topicType, String topicName, boolean isMainGender, boolean isBackup, int seniorGroupLimit) {
        Intrinsics.checkNotNullParameter(topicName, "topicName");
        Map ageValueMap = AgeGroupRegistry.INSTANCE.getTopicGroups(TopicType.AGE_SET);
        LinkedHashMap tempMap = new LinkedHashMap();
        Iterator entryIterator = ageValueMap.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry it = (Map.Entry) entryIterator.next();
            boolean isValidAge = StringsKt.contains((CharSequence) it.getKey(), "岁", false) && AgeParser.parseAgeKey((String) it.getKey()) >= 0;
            if (isValidAge) {
                tempMap.put(it.getKey(), it.getValue());
            }
        }

        // With no usable age group, a bare FilterManager is returned, with no items, keys or
        // selected age set by this code.
        if (tempMap.isEmpty()) {
            return new FilterManager();
        }

        // Exact match comes first: a topicName of "25" probes the key "25岁".
        String key = Intrinsics.stringPlus(topicName, "岁");
        if (!tempMap.isEmpty()) {
            if (!tempMap.containsKey(key)) {
                // isBackup is passed as pickAgeRange's isMainAge and seniorGroupLimit as its
                // mainAgeRange; the string it returns need not be a key.
                key = this.pickAgeRange((Map<String, ? extends List<AgeItem>>) tempMap, topicName, isBackup, seniorGroupLimit);
            }
        }

        // pickAgeRange can return the probe age itself (for example, at position 0 with
        // isMainAge), which is not a key; the first key of the set is then used
        // instead.
        if (!tempMap.isEmpty() && !tempMap.containsKey(key)) {
            key = (String) CollectionsKt.first((Iterable) tempMap.keySet());
        }
        return this.buildResult((Map<String, ? extends List<AgeItem>>) tempMap, key, isMainGender);
    }

    /**
     * Parses each key with AgeParser.parseAgeKey, in the map's key order, and picks an age string
     * from those ages. A non-empty topicName is parsed and placed among the ages by findNextAge.
     * With an empty topicName, mainAgeRange is the probe: it goes to findPrevAge when it is
     * already one of the ages, and to findNextAge otherwise. With no keys, the probe itself is
     * returned with "岁" appended.
     */
    public final String pickAgeRange(Map<String, ? extends List<AgeItem>> minAgeValueMap, String topicName, boolean isMainAge, int mainAgeRange) {
        String selectAgeStr;

        ArrayList<Integer> ages = new ArrayList<>();
        Iterator iterator = minAgeValueMap.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ages.add(AgeParser.parseAgeKey(key));
        }

        boolean hasTopicName = topicName.length() > 0;
        if (hasTopicName) {

            if (ages.isEmpty()) {
                selectAgeStr = Intrinsics.stringPlus(topicName, "岁");
            } else {
                selectAgeStr = this.findNextAge(ages, AgeParser.parseAge(topicName), isMainAge);
            }
            return selectAgeStr;
        } else {
            if (!ages.isEmpty()) {
                // Example: keys parsing to 10, 20, 30 with mainAgeRange 20 take findPrevAge, which
                // gives "10岁" when isMainAge is true and "30岁" when it is false.
                selectAgeStr = ages.contains(mainAgeRange) ? this.findPrevAge(ages, mainAgeRange, isMainAge) : this.findNextAge(ages, mainAgeRange, isMainAge);
            } else {
                selectAgeStr = mainAgeRange + "岁";
            }
            return selectAgeStr;
        }
    }

    /**
     * Keys with a null list are skipped entirely and missing from ageKeys. A key lands in the old
     * or young map only when that half, getFirst() or getSecond(), is non-empty. Key order follows
     * ageValueMap's iteration.
     */
    public FilterManager buildResult(Map<String, ? extends List<AgeItem>> ageValueMap, String selectAge, boolean isMainAge) {
        Intrinsics.checkNotNullParameter(ageValueMap, "map");
        Intrinsics.checkNotNullParameter(selectAge, "topicName");
        // Every key with a non-null list goes into ageKeys, even when both halves of its split are
        // empty; selectAge is stored as given, without checking it against the keys.
        ArrayList<String> ageKeys = new ArrayList<>();
        LinkedHashMap oldMapTo = new LinkedHashMap();
        LinkedHashMap youngMapTo = new LinkedHashMap();

        for (String key : ageValueMap.keySet()) {
            List<AgeItem> item = ageValueMap.get(key);
            if (item == null) continue;

            ageKeys.add(key);
            Pair oldAndYoung = splitAgeItems(item, false);
            Collection oldItems = (Collection) oldAndYoung.getFirst();
            if (oldItems != null && !oldItems.isEmpty())
                oldMapTo.put(key, oldAndYoung.getFirst());

            Collection youngItems = (Collection) oldAndYoung.getSecond();
            if (youngItems != null && !youngItems.isEmpty())
                youngMapTo.put(key, oldAndYoung.getSecond());
        }

        FilterManager result = new FilterManager();
        result.setOldItems(oldMapTo);
        result.setYoungItems(youngMapTo);
        result.setAgeKeys(ageKeys);
        result.setSelectedAge(selectAge);
        return result;
    }

    /***
     * 加入选择的年龄后排序，取其相邻的年龄
     * @param selectAgeList
     * @param selectAgeNum
     * @param isMainAge
     * @return
     */
    public final String findNextAge(ArrayList<Integer> selectAgeList, int selectAgeNum, boolean isMainAge)
    {

        // The probe is added to the caller's list and the list is sorted in place, so
        // pickAgeRange's ages list is changed by this call.
        selectAgeList.add(selectAgeNum);
        CollectionsKt.sort(selectAgeList);
        // indexOf finds the first occurrence, so a probe equal to an existing age sits just before
        // it: probing 20 among 10, 20, 30 gives index 1.
        int index = selectAgeList.indexOf(selectAgeNum);

        String ageStr;

        if (isMainAge) {

            // The main side takes the next smaller age: probe 25 among 10, 20, 30 sorts to 10, 20,
            // 25, 30 at index 2 and gives "20岁". A probe smaller than every age stays at index 0
            // and comes back as itself.
            if (index >= 1) {
                ageStr = ((Number) selectAgeList.get(index - 1)).intValue() + "岁";

            } else {
                ageStr = ((Number) selectAgeList.get(0)).intValue() + "岁";
            }
        } else {
            // The other side takes the next larger age. Probe 25 at index 2 fails 3 < 3 and is not
            // last, so the last element, 30, is returned, which is the same neighbour. Probe 35 is
            // last at index 3 and gets the age before it, 30.
            if (index + 1 < selectAgeList.size() - 1) {
                ageStr = ((Number) selectAgeList.get(index + 1)).intValue() + "岁";
            } else if (index == selectAgeList.size() - 1) {
                //如果当前索引是最后个，那么就取他的前一个
                ageStr = ((Number) selectAgeList.get(selectAgeList.size() - 2)).intValue() + "岁";
            } else {
                ageStr = ((Number) selectAgeList.get(selectAgeList.size() - 1)).intValue() + "岁";
            }
        }
        return ageStr;
    }


    /***
     * 在已排序的年龄中取所选年龄相邻的年龄
     * @param selectAgeList
     * @param selectAgeNum
     * @param isMainAge
     * @return
     */
    public final String findPrevAge(ArrayList<Integer> selectAgeList, int selectAgeNum, boolean isMainAge) {
        // Sorts the caller's list in place; the caller here passes an age that is already in the
        // list, so index points at it.
        CollectionsKt.sort(selectAgeList);

        String ageStr;

        int index = selectAgeList.indexOf(selectAgeNum);
        if (isMainAge) {
            // Main side: the next smaller age, or the age itself when it is the smallest.
            if (index > 0) {
                ageStr = ((Number) selectAgeList.get(index - 1)).intValue() + "岁";
            } else {
                ageStr = ((Number) selectAgeList.get(0)).intValue() + "岁";
            }
        } else {
            // Other side: the next larger age, or the age itself when it is the largest, so 30
            // among 10, 20, 30 returns "30岁".
            if (index < selectAgeList.size() - 1) {
                ageStr = ((Number) selectAgeList.get(index + 1)).intValue() + "岁";
            } else {
                ageStr = ((Number) selectAgeList.get(selectAgeList.size() - 1)).intValue() + "岁";
            }
        }
        return ageStr;
    }

}
