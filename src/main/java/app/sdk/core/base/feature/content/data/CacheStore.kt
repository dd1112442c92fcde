package app.sdk.core.base.feature.content.data

import android.content.Context
import com.app.store.client.common.cache.CacheManager

/** Content responses kept through CacheManager, with the time each was saved. */
object CacheStore {
    private const val TIMES = "content_cache_time"

    fun save(context: Context, key: String, json: String) {
        CacheManager.getInstance(context).putString(key, json)
        context.getSharedPreferences(TIMES, Context.MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis()).apply()
    }

    /** When the entry was saved, or -1 when there is none. */
    fun getTime(context: Context, key: String): Long =
        context.getSharedPreferences(TIMES, Context.MODE_PRIVATE).getLong(key, -1L)
}
