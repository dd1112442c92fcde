package app.photo.core.feature.faceplay.filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.face.core.feature.tricks.data.topic.AgeItem;

/**
 * The filter set a Watermarker strategy builds for a fusion type: the age groups (keys such as
 * "30岁"), their older and younger items, and the group chosen.
 */
public class FilterManager {
    private Map<String, List<AgeItem>> oldItems = new LinkedHashMap<>();
    private Map<String, List<AgeItem>> youngItems = new LinkedHashMap<>();
    private List<String> ageKeys = new ArrayList<>();
    private String selectedAge = "";

    public void setOldItems(Map<String, List<AgeItem>> oldItems) {
        this.oldItems = oldItems;
    }

    public void setYoungItems(Map<String, List<AgeItem>> youngItems) {
        this.youngItems = youngItems;
    }

    public List<String> getAgeKeys() {
        return ageKeys;
    }

    public void setAgeKeys(List<String> ageKeys) {
        this.ageKeys = ageKeys;
    }

    public String getSelectedAge() {
        return selectedAge;
    }

    public void setSelectedAge(String selectedAge) {
        this.selectedAge = selectedAge;
    }
}
