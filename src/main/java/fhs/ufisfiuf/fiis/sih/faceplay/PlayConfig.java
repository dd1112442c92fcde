/*
 * Reads face-play settings from the "function_play_type.prop" section of ConfigStore: level lists,
 * delays, serve-select values, unlock flags and counts, and minimum loading times.
 * resolveTrickName turns a trick name and a level index into a string by picking from the level
 * lists. Every getter calls ConfigStore.getInt on each call and nothing is cached here, so a
 * changed setting shows up on the next call. Several getters raise the value they read to a lower
 * bound.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.text.TextUtils;

import sdk.common.config.ConfigStore;

import java.util.ArrayList;
import java.util.List;

public class PlayConfig {
    /**
     * Index 0 is the "now" level for every trick except change_gender, for which index 1 is. A
     * negative index or an empty trick also gives "now". Other indexes count from 1 into the level
     * lists.
     */
    public static String resolveTrickName(String trick, int index) {
        String name = "now";
        if (index < 0 || TextUtils.isEmpty(trick)) {
            return name;
        } else if ((index == 0 && !"change_gender".equals(trick)) || (index == 1 && "change_gender".equals(trick))) {
            return name;
        } else {
            // Trick names map to an internal type; an unknown name keeps -1, falls to the default
            // branch and leaves "now".
            int type = -1;
            switch (trick) {
                case "change_gender":
                    type = 4;
                    break;
                case "younger":
                    type = 1;
                    break;
                case "photo_age":
                    type = 3;
                    break;
                case "cartoon_face":
                    type = 2;
                    break;
                case "grow_old":
                    type = 0;
                    break;
                default:
                    break;
            }

            List<Integer> levels;
            switch (type) {
                case 0:
                    // Example: "grow_old" with index 2 returns grow_old_2 as text, "-4" when that
                    // setting reads -4; index 4 is past the three levels and leaves "now".
                    levels = growOldLevels();
                    if (levels.size() >= index) {
                        name = String.valueOf(levels.get(index - 1));
                    }
                    break;
                case 1:
                    levels = youngLevels();
                    if (levels.size() >= index) {
                        name = String.valueOf(levels.get(index - 1));
                    }
                    break;
                case 2:
                    // cartoon_face always resolves to "1" and photo_age to an empty string,
                    // whatever the index.
                    name = "1";
                    break;
                case 3:
                    name = "";
                    break;
                case 4:
                    // For change_gender, index 0 takes the man value, such as "6". Index 1 never
                    // reaches here, and index 2 takes the woman value. Index 3 or more is past the
                    // two entries and leaves "now".
                    List<Integer> genders = changeGenderLevels();
                    if (genders.size() >= index) {
                        if (index == 0) {
                            name = String.valueOf(genders.get(0));
                        } else {
                            name = String.valueOf(genders.get(index - 1));
                        }
                    }

                default:
                    break;
            }

            return name;
        }
    }

    /**
     * Levels are read in the order grow_old_1, grow_old_2, grow_old_3, with -2, -4 and -6 passed
     * as fallbacks; resolveTrickName reads them counting from 1.
     */
    public static List<Integer> growOldLevels() {
        int grow_old_1 = ConfigStore.getInt("function_play_type.prop", "grow_old_1", -2);
        int grow_old_2 = ConfigStore.getInt("function_play_type.prop", "grow_old_2", -4);
        int grow_old_3 = ConfigStore.getInt("function_play_type.prop", "grow_old_3", -6);
        List<Integer> list = new ArrayList();
        list.add(grow_old_1);
        list.add(grow_old_2);
        list.add(grow_old_3);
        return list;
    }

    public static List<Integer> youngLevels() {
        int young_1 = ConfigStore.getInt("function_play_type.prop", "young_1", 2);
        int young_2 = ConfigStore.getInt("function_play_type.prop", "young_2", 4);
        int young_3 = ConfigStore.getInt("function_play_type.prop", "young_3", 6);
        List<Integer> list = new ArrayList();
        list.add(young_1);
        list.add(young_2);
        list.add(young_3);
        return list;
    }

    /**
     * The man value comes first and the woman value second; resolveTrickName relies on this order.
     */
    public static List<Integer> changeGenderLevels() {
        int man = ConfigStore.getInt("function_play_type.prop", "change_gender_man", 6);
        int woman = ConfigStore.getInt("function_play_type.prop", "change_gender_woman", -6);
        List<Integer> list = new ArrayList();
        list.add(man);
        list.add(woman);
        return list;
    }

    /**
     * Each delay getter passes 5 as its fallback and returns the stored value without a lower
     * bound, so zero or negatives pass through.
     */
    public static int delayGrowOld() {
        return ConfigStore.getInt("function_play_type.prop", "delay_grow_old", 5);
    }

    public static int delayGrowYoung() {
        return ConfigStore.getInt("function_play_type.prop", "delay_grow_young", 5);
    }

    public static int delayChangeGender() {
        return ConfigStore.getInt("function_play_type.prop", "delay_change_gender", 5);
    }

    public static int delayMagicFace() {
        return ConfigStore.getInt("function_play_type.prop", "delay_magic_face", 5);
    }

    public static int delayFusion() {
        return ConfigStore.getInt("function_play_type.prop", "delay_fusion", 5);
    }

    public static int delayMagicFace3d() {
        return ConfigStore.getInt("function_play_type.prop", "delay_magic_face_3d", 5);
    }

    public static int delayMagicFaceTwoDimensional() {
        return ConfigStore.getInt("function_play_type.prop", "delay_magic_face_two_dimensional", 5);
    }

    /**
     * Boxed Boolean that is true when the stored number is positive, as the fallback 1 is.
     */
    public static Boolean hasFaceValueFortune() {
        return ConfigStore.getInt("function_play_type.prop", "face_value_has_fortune", 1) > 0;
    }

    public static int faceValueServeSelect() {
        int value = ConfigStore.getInt("function_play_type.prop", "face_value_serve_select", 0);
        return value;
    }

    /**
     * Unlock flags treat any positive number as on; the fallback 0 means off.
     */
    public static boolean faceFusionUnlocked() {
        boolean value = ConfigStore.getInt("function_play_type.prop", "face_fusion_unlock_category", 0) > 0;
        return value;
    }

    /**
     * Unlock counts never go below 1: a stored 0 or -3 becomes 1, while 4 stays 4.
     */
    public static int faceFusionUnlockCount() {
        int value = ConfigStore.getInt("function_play_type.prop", "face_fusion_unlock_count", 1);
        return value > 1 ? value : 1;
    }

    public static int faceFusionServeSelect() {
        int value = ConfigStore.getInt("function_play_type.prop", "face_fusion_serve_select", 2);
        return value;
    }

    public static int multiFusionServeSelect() {
        int value = ConfigStore.getInt("function_play_type.prop", "multi_fusion_serve_select", 2);
        return value;
    }

    public static int babyPredictServeSelect() {
        int value = ConfigStore.getInt("function_play_type.prop", "baby_predict_serve_select", 0);
        return value;
    }

    /**
     * Loading minimums have floors: save is never under 5, while face fusion and other tricks are
     * never under 4, so a stored 2 becomes 5 or 4.
     */
    public static int saveLoadingMinTime() {
        int value = ConfigStore.getInt("function_play_type.prop", "save_loading_min_time", 5);
        return value > 5 ? value : 5;
    }

    public static int faceFusionLoadingMinTime() {
        int value = ConfigStore.getInt("function_play_type.prop", "face_fusion_loading_min_time", 4);
        return value > 4 ? value : 4;
    }

    public static int otherTricksLoadingMinTime() {
        int value = ConfigStore.getInt("function_play_type.prop", "other_tricks_loading_min_time", 4);
        return value > 4 ? value : 4;
    }

    public static boolean multiFaceFusionUnlocked() {
        boolean value = ConfigStore.getInt("function_play_type.prop", "multi_face_fusion_unlock_category", 0) > 0;
        return value;
    }

    public static int multiFaceFusionUnlockCount() {
        int value = ConfigStore.getInt("function_play_type.prop", "multi_face_fusion_unlock_count", 1);
        return value > 1 ? value : 1;
    }

    public static int growOldServeSelect() {
        return ConfigStore.getInt("function_play_type.prop", "grow_old_serve_select", 2);
    }

    public static int fusionOldV3UnlockCount() {
        int value = ConfigStore.getInt("function_play_type.prop", "fusion_old_v3_unlock_count", 1);
        return value > 1 ? value : 1;
    }

    public static int fusionAgeOldUnlockCount() {
        int value = ConfigStore.getInt("function_play_type.prop", "fusion_age_old_unlock_count", 1);
        return value > 1 ? value : 1;
    }

    public static int fusionYoungerV3UnlockCount() {
        int value = ConfigStore.getInt("function_play_type.prop", "fusion_younger_v3_unlock_count", 1);
        return value > 1 ? value : 1;
    }

    public static int fusionAgeYoungerUnlockCount() {
        int value = ConfigStore.getInt("function_play_type.prop", "fusion_age_younger_unlock_count", 1);
        return value > 1 ? value : 1;
    }


    public static int growYoungerServeSelect() {
        return ConfigStore.getInt("function_play_type.prop", "grow_younger_serve_select", 2);
    }

    /**
     * Select indexes are also floored at 1.
     */
    public static int fusionAgeOldSelectIndex() {
        int value = ConfigStore.getInt("function_play_type.prop", "fusion_age_old_select_index", 1);
        return value > 1 ? value : 1;
    }

    public static int fusionAgeYoungerSelectIndex() {
        int value = ConfigStore.getInt("function_play_type.prop", "fusion_age_younger_select_index", 1);
        return value > 1 ? value : 1;
    }

    public static int fusionOldServeSelect() {
        return ConfigStore.getInt("function_play_type.prop", "fusion_old_serve_select", 0);
    }

    public static int fusionYoungerServeSelect() {
        return ConfigStore.getInt("function_play_type.prop", "fusion_younger_serve_select", 0);
    }

    public static int exchangeGenderServeSelect() {
        return ConfigStore.getInt("function_play_type.prop", "exchange_gender_serve_select", 0);
    }

    public static int magicFaceServeSelect() {
        return ConfigStore.getInt("function_play_type.prop", "magic_face_serve_select", 2);
    }

    /**
     * Only positive ages are kept; 0 or below is replaced by 3, the same value as the fallback.
     */
    public static int babyPredictAge() {
        int value = ConfigStore.getInt("function_play_type.prop", "baby_predict_age", 3);
        if (value <= 0) {
            value = 3;
        }

        return value;
    }

    /**
     * Both feature switches are fixed to false and do not read ConfigStore.
     */
    public static boolean isFeatureHidden() {
        return false;
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

}
