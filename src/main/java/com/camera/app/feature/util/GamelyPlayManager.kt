/*
 * Decides whether a recommendation dialog may be shown for an ExitType and which RecommendItem
 * list it offers, using settings and items parsed from the bundled "gamely_play.json" config.
 * shouldShow combines four gates: the type is enabled in the config, its DailyCounter count is
 * below the max count, enough seconds have passed since the last saved show time, and a
 * recommendation list exists. The list comes from a scene-restore pick or from items whose ids are
 * not yet recorded in shared prefs. Per-scene try counts and reward flags are kept in the same
 * prefs file.
 */
package com.camera.app.feature.util

import android.content.Context
import android.text.TextUtils
import app.camera.edit.feature.counter.daily.DailyCounter
import app.camera.base.common.config.FeatureFlags
import app.camera.core.feature.analytics.EventTracker
import base.config.assets.ConfigStore
import base.ui.scene.RootProbe
import com.filter.camera.common.pref.CommonSharedPrefs
import com.bramerel.edit.free.CameraApp
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject

object GamelyPlayManager {
    private const val SP_NAME = "gamely_play_sp"
    /**
     * Older string-set key, only read as a fallback by getRecommendIdList when the string key is
     * empty; nothing here writes it.
     */
    private const val KEY_GAMELY_PLAY_RECOMMEND_SP = "key_sp_gamely_play_recommend_id"
    /**
     * Comma-joined id list written by addRecommendId; once it holds any text it replaces the set
     * key as the source of recorded ids.
     */
    private const val KEY_GAMELY_PLAY_RECOMMEND_ID_STRING = "key_sp_gamely_play_recommend_id_string"

    private const val KEY_GROW_OLD_REWARD_COUNTS = "key_sp_grow_old_reward_counts"
    private const val KEY_FACE_FUSION_REWARD_COUNTS = "key_sp_face_fusion_reward_counts"

    private const val KEY_GROW_OLD_TRY_COUNTS = "key_sp_grow_old_try_counts"
    /**
     * Used for the "grow_old" scene id, while KEY_GROW_OLD_TRY_COUNTS below is shared by null and
     * every unlisted scene id in getTryCountKey.
     */
    private const val KEY_GROW_OLD_SERVER_TRY_COUNT = "key_sp_grow_old_server_try_counts"
    private const val KEY_CARTOON_FACE_TRY_COUNTS = "key_sp_cartoon_face_try_counts"
    private const val KEY_CHANGE_YOUNG_TRY_COUNTS = "key_sp_change_young_try_counts"
    private const val KEY_CHANGE_SEX_TRY_COUNTS = "key_sp_change_sex_try_counts"
    private const val KEY_FACE_VALUE_TRY_COUNTS = "key_sp_face_value_try_counts"
    private const val KEY_FACE_FUSION_TRY_COUNTS = "key_sp_face_fusion_try_counts"


    /**
     * Upper bound on the size of each list built by getItemsFrom and getItemsAt.
     */
    private const val MAX_RECOMMEND_SIZE = 7

    private const val KEY_FIRST_PAGE_LAST_DATE = "key_sp_first_page_last_date"
    private const val KEY_EXIT_CUTOUT_LAST_DATE = "key_sp_exit_cutout_last_date"
    private const val KEY_EXIT_GROW_OLD_LAST_DATE = "key_sp_exit_grow_old_last_date"
    /**
     * Count keys are passed to DailyCounter, which keeps the per-type show counts; the date keys
     * above hold millisecond timestamps in shared prefs.
     */
    private const val KEY_FIRST_PAGE_COUNT = "key_sp_first_page_count_"
    private const val KEY_EXIT_CUTOUT_COUNT = "key_sp_exit_cutout_count_"
    private const val KEY_EXIT_GROW_OLD_COUNT = "key_sp_exit_grow_old_count_"

    /**
     * Only set by updateRecommendEnabled and read by isRecommendEnabled; shouldShow does not
     * consult it.
     */
    private var recommendEnabled: Boolean = false
    /**
     * Cleared and rebuilt on every parseConfig, so a type missing from a newer config or with
     * enable 0 stops being shown.
     */
    private val enabledTypes = HashSet<ExitType>()
    private var interceptCloseDialog: Boolean = true
    /**
     * Despite the "Date" naming, getIntervalSeconds treats these values as seconds; the defaults
     * of 3 apply only until a config section overrides them.
     */
    private var firstPageIntervalDate: Int = 3
    private var exitCutoutIntervalDate: Int = 3
    private var exitGrowOldIntervalDate: Int = 3
    private var firstPageMaxCount: Int = 3
    private var exitCutoutMaxCount: Int = 3
    private var exitGrowOldMaxCount: Int = 3
    /**
     * Stays null until a config is parsed; parseItems then replaces it with a new list instead of
     * updating the old one.
     */
    private var items: ArrayList<RecommendItem>? = null

    /**
     * Runs on first access to the object, so the config is read before any query; a failed read
     * leaves the defaults above in place.
     */
    init {
        loadConfig()
    }

    private fun getRecommendIdSet(context: Context): Set<String>? {
        return CommonSharedPrefs.getStringSet(SP_NAME, context, KEY_GAMELY_PLAY_RECOMMEND_SP)
    }

    /**
     * Null and already-recorded ids are ignored. Because the list may come from the old set key,
     * the first successful add also copies those set ids into the string key.
     */
    fun addRecommendId(context: Context, id: String?) {
        if (id == null) {
            return
        }
        val recommendIdList = getRecommendIdList(context)
        if (recommendIdList.contains(id)) {
            return
        }
        recommendIdList.add(id)
        CommonSharedPrefs.putString(
            SP_NAME,
            context,
            KEY_GAMELY_PLAY_RECOMMEND_ID_STRING,
            recommendIdList.joinToString()
        )
    }

    /**
     * Returns a new mutable list each time, so callers may add to it without touching prefs.
     */
    private fun getRecommendIdList(context: Context): ArrayList<String> {
        var string =
            CommonSharedPrefs.getString(SP_NAME, context, KEY_GAMELY_PLAY_RECOMMEND_ID_STRING, "")
        if (TextUtils.isEmpty(string)) {
            // No id string saved yet: fall back to the stored id set
            val oldIdList = ArrayList<String>()
            getRecommendIdSet(context)?.let { oldIdList.addAll(it) }
            return oldIdList
        } else {
            return splitRecommendIds(string)
        }
    }

    fun updateRecommendEnabled(enabled: Boolean) {
        recommendEnabled = enabled
    }

    fun isRecommendEnabled(): Boolean = recommendEnabled

    /**
     * A reward is present when the stored count is positive; setGrowOldRewardCount only ever
     * writes 0 or 1.
     */
    fun hasGrowOldReward(): Boolean {
        return getGrowOldRewardCount() > 0
    }

    private fun getGrowOldRewardCount(): Int {
        return CommonSharedPrefs.getInt(
            SP_NAME,
            CameraApp.getAppContext(),
            KEY_GROW_OLD_REWARD_COUNTS,
            0
        )
    }

    private fun getFaceFusionRewardCount(): Int {
        return CommonSharedPrefs.getInt(
            SP_NAME,
            CameraApp.getAppContext(),
            KEY_FACE_FUSION_REWARD_COUNTS,
            0
        )
    }

    fun setGrowOldRewardCount(hasGrowOld: Boolean) {
        val count = if (hasGrowOld) 1 else 0
        CommonSharedPrefs.putInt(SP_NAME, CameraApp.getAppContext(), KEY_GROW_OLD_REWARD_COUNTS, count)
    }

    fun setFaceFusionRewardCount(count: Int) {
        CommonSharedPrefs.putInt(SP_NAME, CameraApp.getAppContext(), KEY_FACE_FUSION_REWARD_COUNTS, count)
    }

    fun setNoOp(noOpEnabled: Boolean) {
    }



    fun isTypeEnabled(type: ExitType): Boolean = type in enabledTypes

    /** Counts one showing of [type]'s dialog today. */
    fun markShown(context: Context, type: ExitType) {
        // Any other type, such as TYPE_EXIT_APP, shares the first-page counter.
        val key = when (type) {
            ExitType.TYPE_FIRST_PAGE -> KEY_FIRST_PAGE_COUNT
            ExitType.TYPE_EXIT_CUTOUT -> KEY_EXIT_CUTOUT_COUNT
            ExitType.TYPE_EXIT_GROW_OLD -> KEY_EXIT_GROW_OLD_COUNT
            else -> KEY_FIRST_PAGE_COUNT
        }
        DailyCounter.increment(context, key)
    }

    fun isInterceptCloseDialog(): Boolean {
        return interceptCloseDialog
    }

    /**
     * shouldShow only reads state; the count and timestamp it checks change only when markShown
     * and saveLastShowTime are called. Example: with max 3, today's count 3 returns false; with
     * count 1, interval 60 and a last show 30 seconds ago it also returns false.
     */
    fun shouldShow(context: Context, type: ExitType): Boolean {
        if (!isTypeEnabled(type)) return false
        val maxCount = getMaxCount(type)
        val pageCount = getPageCount(context, type)
        if (pageCount >= maxCount) return false
        // getIntervalSeconds caps the value at 86,400, so the Int product is at most 86,400,000
        // and does not overflow.
        val interval = getIntervalSeconds(type) * 1000
        val lastShowDate = getLastShowTime(context, type)
        // When no time has been saved, getLastShowTime returns 0, so the elapsed time is huge and
        // this gate passes.
        if (System.currentTimeMillis() - lastShowDate < interval) return false
        return !getRestoreOrRandomItems(context).isNullOrEmpty()
    }

    /**
     * Tries three sources in order: a restore item for the current scene, then up to seven items
     * starting at the first one whose id is not recorded, and finally, when every id is recorded,
     * up to seven items starting at a random index and wrapping around.
     */
    fun getRecommendItems(context: Context): List<RecommendItem>? {
        val allItems = items
        val recommendIdList = getRecommendIdList(context)

        val restoreItem = pickRestoreItem(recommendIdList)
        if (restoreItem != null) {
            return listOf(restoreItem)
        }

        if (allItems != null) {
            for (index in allItems.indices) {
                if (!recommendIdList.contains(allItems[index].id)) {
                    return getItemsFrom(index)
                }
            }
        }

        if (allItems == null) return null
        if (allItems.size < 1) return null
        // Only reached when every item id is already recorded, so previously recommended items are
        // offered again from a random start.
        val random = Random().nextInt(allItems.size)
        return getItemsAt(random)
    }

    /**
     * Same as getRecommendItems but without the random fallback: it returns null when no items are
     * loaded or every item id is already recorded. shouldShow uses this to decide whether anything
     * new is left to offer.
     */
    fun getRestoreOrRandomItems(context: Context): List<RecommendItem>? {
        val allItems = items
        val recommendIdList = getRecommendIdList(context)

        val restoreItem = pickRestoreItem(recommendIdList)
        if (restoreItem != null) {
            return listOf(restoreItem)
        }

        if (allItems != null) {
            for (index in allItems.indices) {
                if (!recommendIdList.contains(allItems[index].id)) {
                    return getItemsFrom(index)
                }
            }
        }
        return null
    }

    /**
     * When the scene-restore flag is on and the current scene id is non-empty and not yet
     * recorded, it looks up the item with that id. An event is logged whether or not the item is
     * found.
     */
    private fun pickRestoreItem(recommendIdList: ArrayList<String>): RecommendItem? {
        if (!FeatureFlags.isSceneRestoreEnabled()) return null
        val currentSceneId = getCurrentSceneId()
        if (!currentSceneId.isNullOrEmpty() && (recommendIdList.isEmpty() || !recommendIdList.contains(currentSceneId))) {
            val item = findItemById(currentSceneId)
            // The reason is "impress" when a matching item exists and "request" when it does not;
            // inAct carries the scene id only in the found case.
            EventTracker.logEvent(
                "scene_restore",
                inAct = currentSceneId.takeIf { item != null },
                reason = if (item != null) "impress" else "request",
                extra3 = currentSceneId,
                extra4 = items?.size.toString()
            )
            // May be null when no item has this id; callers then fall through to the
            // unrecorded-item search.
            return item
        }
        return null
    }

    private fun findItemById(id: String?): RecommendItem? {
        if (id.isNullOrEmpty()) return null
        return items?.firstOrNull { it.id == id }
    }

    fun getCurrentSceneId(): String? {
        return RootProbe.getCurrentScene()
    }

    /**
     * Copies a contiguous slice without wrapping around. Example: with 5 items and startIndex 3,
     * it returns the items at indices 3 and 4.
     */
    private fun getItemsFrom(startIndex: Int): List<RecommendItem>? {
        val allItems = items ?: return null
        val result = ArrayList<RecommendItem>()
        var count = 0
        val max = MAX_RECOMMEND_SIZE
        for (index in startIndex until allItems.size) {
            if (count >= max) break
            result.add(allItems[index])
            count++
        }
        return result
    }

    /**
     * Takes items from randomIndex to the end, then wraps to the start until MAX_RECOMMEND_SIZE is
     * reached or every item is used. Example: with 10 items and index 5, it returns 5, 6, 7, 8, 9,
     * 0, 1; with 4 items and index 2, it returns 2, 3, 0, 1.
     */
    private fun getItemsAt(randomIndex: Int): List<RecommendItem>? {
        val allItems = items ?: return null
        if (randomIndex < 0 || randomIndex >= allItems.size) return null
        val result = ArrayList<RecommendItem>()

        val max = MAX_RECOMMEND_SIZE
        var count = 0

        for (index in randomIndex until allItems.size) {
            if (count >= max) break
            result.add(allItems[index])
            count++
        }
        // Wrap around to the start of the list
        if (randomIndex > 0) {
            for (index in 0 until randomIndex) {
                if (count >= max) break
                result.add(allItems[index])
                count++
            }
        }
        return result
    }

    /**
     * Reverses the joinToString default ", " separator. Example: "a, b" splits into "a" and " b",
     * and trimming gives "a" and "b". A string without a comma becomes a single id, kept
     * untrimmed.
     */
    private fun splitRecommendIds(ids: String): ArrayList<String> {
        if (TextUtils.isEmpty(ids)) {
            return arrayListOf()
        }
        try {
            val resultList = ArrayList<String>()
            if (ids.contains(",")) {
                val splits = ids.split(",")
                for (temp in splits) {
                    if (TextUtils.isEmpty(temp)) {
                        continue
                    }
                    resultList.add(temp.trim())
                }
            } else {
                resultList.add(ids)
            }
            return resultList
        } catch (e: NumberFormatException) {
            return arrayListOf()
        }
    }

    /**
     * Null and unrecognized scene ids all map to the same fallback key, so their try counts are
     * added together.
     */
    private fun getTryCountKey(sceneId: String?): String {
        return when (sceneId) {
            "grow_old" -> KEY_GROW_OLD_SERVER_TRY_COUNT
            "cartoon_face" -> KEY_CARTOON_FACE_TRY_COUNTS
            "younger" -> KEY_CHANGE_YOUNG_TRY_COUNTS
            "change_gender" -> KEY_CHANGE_SEX_TRY_COUNTS
            "photo_age" -> KEY_FACE_VALUE_TRY_COUNTS
            "face_fusion" -> KEY_FACE_FUSION_TRY_COUNTS
            else -> KEY_GROW_OLD_TRY_COUNTS
        }
    }

    fun getTryCount(sceneId: String?): Int {
        val key = getTryCountKey(sceneId)
        return CommonSharedPrefs.getInt(SP_NAME, CameraApp.getAppContext(), key, 0)
    }

    /**
     * Reads the current value and writes it back plus one, so the first call for a scene stores 1.
     */
    fun incrementTryCount(sceneId: String?) {
        val key = getTryCountKey(sceneId)
        val count = getTryCount(sceneId) + 1
        CommonSharedPrefs.putInt(SP_NAME, CameraApp.getAppContext(), key, count)
    }

    /**
     * Any exception while opening, reading or parsing is swallowed. If the JSON text fails to
     * parse, parseConfig never runs and all fields keep their earlier values.
     */
    fun loadConfig() {
        val context = CameraApp.getAppContext()
        try {
            ConfigStore.openConfig("gamely_play.json")?.use {
                    inputStream -> parseConfig(JSONObject(readStream(inputStream)))
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Uses a substring match, so any config name containing "gamely_play.json", such as a path
     * ending in it, triggers a reload.
     */
    fun reloadIfConfigChanged(configName: String) {
        if (!TextUtils.isEmpty(configName) && configName.contains("gamely_play.json")) {
            loadConfig()
        }
    }

    private fun getIntervalSeconds(type: ExitType): Int {
        val interval = when (type) {
            ExitType.TYPE_FIRST_PAGE -> firstPageIntervalDate
            ExitType.TYPE_EXIT_CUTOUT -> exitCutoutIntervalDate
            ExitType.TYPE_EXIT_GROW_OLD -> exitGrowOldIntervalDate
            else -> 3
        }
        // Values outside 0..86,400 are replaced by 3600. Example: 7200 stays 7200 seconds, while
        // 100000 or -1 becomes 3600. A missing interval_date key parses as 0, which means no
        // waiting.
        return if (interval < 0 || interval > 24 * 60 * 60) 3600 else interval
    }

    private fun getLastShowTime(context: Context, type: ExitType): Long {
        val key = when (type) {
            ExitType.TYPE_FIRST_PAGE -> KEY_FIRST_PAGE_LAST_DATE
            ExitType.TYPE_EXIT_CUTOUT -> KEY_EXIT_CUTOUT_LAST_DATE
            ExitType.TYPE_EXIT_GROW_OLD -> KEY_EXIT_GROW_OLD_LAST_DATE
            else -> KEY_FIRST_PAGE_LAST_DATE
        }
        return CommonSharedPrefs.getLong(SP_NAME, context, key, 0)
    }

    private fun getMaxCount(type: ExitType): Int {
        val count = when (type) {
            ExitType.TYPE_FIRST_PAGE -> firstPageMaxCount
            ExitType.TYPE_EXIT_CUTOUT -> exitCutoutMaxCount
            ExitType.TYPE_EXIT_GROW_OLD -> exitGrowOldMaxCount
            else -> 3
        }
        // A missing max_count parses as 0 and is replaced by 3, as is anything above 99.
        return if (count in 1..99) count else 3
    }

    private fun getPageCount(context: Context, type: ExitType): Int {
        val key = when (type) {
            ExitType.TYPE_FIRST_PAGE -> KEY_FIRST_PAGE_COUNT
            ExitType.TYPE_EXIT_CUTOUT -> KEY_EXIT_CUTOUT_COUNT
            ExitType.TYPE_EXIT_GROW_OLD -> KEY_EXIT_GROW_OLD_COUNT
            else -> KEY_FIRST_PAGE_COUNT
        }
        return DailyCounter.getCount(context, key)
    }

    fun resetCount(context: Context, type: ExitType) {
        val key = when (type) {
            ExitType.TYPE_FIRST_PAGE -> KEY_FIRST_PAGE_COUNT
            ExitType.TYPE_EXIT_CUTOUT -> KEY_EXIT_CUTOUT_COUNT
            ExitType.TYPE_EXIT_GROW_OLD -> KEY_EXIT_GROW_OLD_COUNT
            else -> KEY_FIRST_PAGE_COUNT
        }
        DailyCounter.reset(context, key)
    }

    fun saveLastShowTime(context: Context, type: ExitType) {
        val key = when (type) {
            ExitType.TYPE_FIRST_PAGE -> KEY_FIRST_PAGE_LAST_DATE
            ExitType.TYPE_EXIT_CUTOUT -> KEY_EXIT_CUTOUT_LAST_DATE
            ExitType.TYPE_EXIT_GROW_OLD -> KEY_EXIT_GROW_OLD_LAST_DATE
            else -> KEY_FIRST_PAGE_LAST_DATE
        }
        CommonSharedPrefs.putLong(SP_NAME, context, key, System.currentTimeMillis())
    }

    /**
     * Only the enabled set, the intercept flag and the item list are reset on each parse. The
     * interval and max fields of a section missing from the JSON keep their previous values.
     */
    private fun parseConfig(json: JSONObject) {
        val data = json.optJSONArray("data")
        val home = json.optJSONObject("home_page")
        val cutout = json.optJSONObject("exit_cutout")
        val growOld = json.optJSONObject("exit_grow_old")
        val exitApp = json.optJSONObject("exit_app")

        // A missing key counts as 1, so closing is intercepted unless the config sets it to 0.
        interceptCloseDialog = json.optInt("is_intercept_close_dialog", 1) != 0
        enabledTypes.clear()

        home?.let {
            if (it.optInt("enable") != 0) enabledTypes.add(ExitType.TYPE_FIRST_PAGE)
            // Inside a present section, missing keys read as 0 through optInt, and the getters
            // above then apply their fallbacks.
            firstPageIntervalDate = it.optInt("interval_date")
            firstPageMaxCount = it.optInt("max_count")
        }
        cutout?.let {
            if (it.optInt("enable") != 0) enabledTypes.add(ExitType.TYPE_EXIT_CUTOUT)
            exitCutoutIntervalDate = it.optInt("interval_date")
            exitCutoutMaxCount = it.optInt("max_count")
        }
        growOld?.let {
            if (it.optInt("enable") != 0) enabledTypes.add(ExitType.TYPE_EXIT_GROW_OLD)
            exitGrowOldIntervalDate = it.optInt("interval_date")
            exitGrowOldMaxCount = it.optInt("max_count")
        }
        // Only the enable flag is read for the exit-app section; its interval and max count fall
        // to the else branches, giving 3 seconds and 3 shows.
        exitApp?.let {
            if (it.optInt("enable") != 0) enabledTypes.add(ExitType.TYPE_EXIT_APP)
        }

        parseItems(data)
    }

    /**
     * Each entry's fields default to "" when absent, so an item without an id gets an empty id,
     * which findItemById never matches.
     */
    private fun parseItems(array: JSONArray?): List<RecommendItem> {
        items = ArrayList()
        try {
            if (array == null) {
                return items ?: emptyList()
            }
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val recommendItem = RecommendItem(
                    item.optString("id", ""),
                    item.optString("deepLink", ""),
                    item.optString("title", ""),
                    item.optString("imgUrl", ""),
                    item.optString("percent", ""),
                    item.optString("buttonContent", "")
                )
                items?.add(recommendItem)
            }
        } catch (e: Exception) {
            // Items added before the failing entry stay in the items field, even though the return
            // value here is empty.
            return emptyList()
        }
        return items ?: emptyList()
    }

    /**
     * Reads while the reader reports ready and joins the lines without separators. The dropped
     * line breaks only separated tokens in the JSON, so the result still parses.
     */
    private fun readStream(inputStream: InputStream): String {
        val stringBuilder = StringBuilder()
        val buffer = BufferedReader(InputStreamReader(inputStream))
        while (buffer.ready()) {
            stringBuilder.append(buffer.readLine().toString())
        }
        return stringBuilder.toString()
    }
}
