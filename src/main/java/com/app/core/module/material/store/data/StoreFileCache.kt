/*
 * Records a downloaded store material's or sticker's local path in private shared preferences,
 * keyed by type and id; apply writes asynchronously.
 */
package com.app.core.module.material.store.data

import android.content.Context
import com.app.core.module.material.store.bean.StoreBean
import com.app.core.module.material.store.sticker.bean.StickerInfo

/** The local file of each downloaded store material and sticker, by type and id. */
object StoreFileCache {
    private const val FILES = "store_files"

    fun saveStore(context: Context, filePath: String, bean: StoreBean) = save(context, bean.type, bean.id, filePath)

    fun saveSticker(context: Context, filePath: String, info: StickerInfo) = save(context, info.type, info.id, filePath)

    private fun save(context: Context, type: Int, id: String, filePath: String) {
        // Type 3 and id abc give the key 3_abc; a later save with the same pair replaces the path.
        context.getSharedPreferences(FILES, Context.MODE_PRIVATE).edit().putString("${type}_$id", filePath).apply()
    }
}
